/*
 * The constructor sets the title and message and adds only the buttons whose flags are true; with
 * both flags false the dialog has no buttons. Each button calls its process method when a process
 * was given, and the dialog closes on the press either way.
 */
package com.garleren.bbc_myway.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with a title and up to two buttons. A press closes it and tells the process
 * which button it was.
 */
public class DialogMessage extends AlertDialog {

    public DialogMessage(Context context, String title, String message, boolean showCancel, boolean showOk,
                         String okText, String cancelText, final ProcessDialogMessage process) {
        super(context);
        setTitle(title);
        setMessage(message);
        if (showOk) {
            // The positive button carries okText and calls click_Ok; the negative one below
            // carries cancelText and calls click_Cancel.
            setButton(BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (process != null) process.click_Ok();
                }
            });
        }
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (process != null) process.click_Cancel();
                }
            });
        }
    }

    public interface ProcessDialogMessage {
        void click_Ok();

        void click_Cancel();
    }
}
