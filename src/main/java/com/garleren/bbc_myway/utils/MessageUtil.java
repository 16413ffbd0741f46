/*
 * showToast shows a long toast. The short showDialogMessage passes OK and Cancel labels and no
 * process, so its buttons only close the dialog. The long form builds a DialogMessage with the
 * given labels and callback and shows it at once.
 */
package com.garleren.bbc_myway.utils;

import android.content.Context;
import android.widget.Toast;

import com.garleren.bbc_myway.views.DialogMessage;

/**
 * Toasts and message dialogs. The two flags of showDialogMessage say whether the cancel and the
 * OK button show.
 */
public class MessageUtil {
    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showDialogMessage(Context context, String title, String message, boolean showCancel, boolean showOk) {
        showDialogMessage(context, title, message, showCancel, showOk, "OK", "Cancel", null);
    }

    public void showDialogMessage(Context context, String title, String message, boolean showCancel, boolean showOk,
                                  String okText, String cancelText, DialogMessage.ProcessDialogMessage process) {
        new DialogMessage(context, title, message, showCancel, showOk, okText, cancelText, process).show();
    }
}
