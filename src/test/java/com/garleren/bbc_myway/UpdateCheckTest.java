package com.garleren.bbc_myway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.MainActivity;
import com.garleren.bbc_myway.server.asyntasks.AsyncTaskEntry;
import com.garleren.bbc_myway.server.asyntasks.AsyncTaskEntryDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import standin.StandInServer;

/** The update check at start, and the answers' branches. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Stays null in the no-connection test, which is why tearDown checks it and clears the proxy
     * properties itself.
     */
    private StandInServer server = null;

    @Before
    public void setUp() {
        BaseActivity.IS_NEW = false;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private MainActivity start(String latestVersion, boolean newApps) throws Exception {
        server = new StandInServer(0, latestVersion, newApps, new File("target")).useAsProxy();
        return Host.launch();
    }

    @Test
    public void newerVersionOffersTheUpdateWhichOpensTheStorePage() throws Exception {
        MainActivity main = start("1.1", false);
        // The check runs in the background, so the test waits until a dialog appears rather than
        // looking right after launch.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        // The new-apps part of the answer is 0 here, so the flag stays false alongside the dialog.
        assertFalse(BaseActivity.IS_NEW);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garleren.bbc_myway", store.getDataString());
    }

    @Test
    public void sameVersionWithNewAppsOnlySetsIsNew() throws Exception {
        start("1.0", true);
        Host.idleUntil(() -> BaseActivity.IS_NEW);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noConnectionShowsTheToast() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port nothing listens on, so the
        // app's request through that proxy is refused and the failure path runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        Host.launch();
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Can not connect to server, please check internet on your device.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(BaseActivity.IS_NEW);
    }

    @Test
    public void anAnswerThatIsNoSuccessIsAFailure() throws Exception {
        server = new StandInServer(0, "1.0", false, new File("target")).useAsProxy();
        // A one-element array lets the anonymous delegate hand its result back to the test, which
        // polls it.
        final String[] heard = new String[1];
        new AsyncTaskEntry(new AsyncTaskEntryDelegate() {
            public void onStart(int id) {
            }

            public void onSuccess(int id, String result) {
                heard[0] = "success " + result;
            }

            public void onFailure(int id, String message) {
                heard[0] = "failure " + id + " " + message;
            }
        }).executeGet(7, "http://downloads.example/missing.mp3", "");
        Host.idleUntil(() -> heard[0] != null);
        assertTrue(heard[0], heard[0].startsWith("failure 7 HTTP 404"));
    }
}
