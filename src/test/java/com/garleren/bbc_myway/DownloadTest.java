/*
 * Drives session 1's ActivitiesActivity against a StandInServer whose root is a per-test temporary
 * folder, with the audio service bound through Host. Each scenario presses page 1's download
 * button, confirms the dialog, and then pumps the main looper while the download panel is visible.
 * It checks the bytes written under external storage, the button's selected state, toasts and
 * dialogs. setUp has to bind the audio service before open() builds the activity. tearDown stops
 * the server that setUp starts for every test.
 */
package com.garleren.bbc_myway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.garleren.bbc_myway.activity.ActivitiesActivity;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.views.tabpage.PageActivities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.StandInServer;

/** Download an activity's media with progress, cancel it, remove it; failure and refusal. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * This is what the server serves; serve() writes u1_s1_a1.mp3 here, so the file is missing
     * until a test calls it.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<ActivitiesActivity> controller;
    private ActivitiesActivity activity;
    private File local;

    @Before
    public void setUp() throws Exception {
        BaseActivity.IS_NEW = false;
        // Where the app is expected to save session 1, activity 1's audio; every existence and
        // content check reads this path.
        local = new File(Environment.getExternalStorageDirectory(), "bbc_myway/u1_s1_a1.mp3");
        // A new server per test, pointed at `served`, so the app's download request is answered
        // from the temporary folder.
        server = new StandInServer(0, "1.0", false, served.getRoot()).useAsProxy();
        // Bound before open(), so the binding the activity makes during setup connects to a
        // created service.
        Host.bindAudioService();
        open();
    }

    /**
     * Kept separate from setUp so a test can write files first and then build a fresh activity
     * that sees them at creation.
     */
    private void open() {
        controller = Robolectric.buildActivity(ActivitiesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitiesActivity.class).putExtra("session_id", 1)).setup();
        activity = controller.get();
        Host.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsWithProgressThenRemoves() throws Exception {
        // 200 KiB of data, so the transfer reports progress more than once before it finishes.
        byte[] bytes = serve(200 * 1024);
        // Granted before pressing, so the download starts at once instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> shown = new ArrayList<>();
        // Records every text the percent view takes, because after idling only the final value
        // would still be visible.
        percent().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        View button = startDownload();
        assertEquals(View.VISIBLE, panel().getVisibility());
        // The transfer runs off the main thread; idleUntil keeps running posted progress and
        // result tasks until the panel hides, or fails after 10 s.
        Host.idleUntil(() -> panel().getVisibility() == View.GONE);

        // indexOf > 0 requires at least one earlier percentage before "100%", i.e. incremental
        // progress rather than a single final update.
        assertTrue(shown.toString(), shown.contains("100%") && shown.indexOf("100%") > 0);
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
        assertEquals("Congratulations! You have download success file.", ShadowToast.getTextOfLatestToast());
        // A selected button marks the activity's media as present on the device.
        assertTrue(button.isSelected());

        // Pressing a downloaded item's button offers removal instead of download.
        button.performClick();
        Host.idle();
        assertEquals("Remove audio !", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        yes();
        assertFalse(local.exists());
        assertFalse(button.isSelected());
    }

    @Test
    public void refusedFailedOrCancelledDownloadLeavesNoFile() throws Exception {
        // Refusal: the permission is asked for; the refusal shows "Permission Denied", nothing downloads.
        View button = startDownload();
        // Without the grant, pressing asks for the permission with request code 99, and for only
        // this one permission.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, perms);
        // Robolectric does not answer permission requests itself, so the refusal is delivered by
        // calling the callback directly.
        activity.onRequestPermissionsResult(99, perms, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle();
        assertEquals("Permission Denied", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(View.GONE, panel().getVisibility());
        assertFalse(local.exists());

        // Failure: the server lacks the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // serve() has not been called in this test, so `served` is empty and the request fails;
        // the panel still shows, then hides with no file.
        startDownload();
        assertEquals(View.VISIBLE, panel().getVisibility());
        Host.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertFalse(local.exists());
        assertFalse(button.isSelected());

        // Cancel as soon as the first progress shows, before the result is delivered.
        serve(30 * 1024 * 1024);
        // 30 MiB keeps the transfer running long enough to cancel it mid-way.
        startDownload();
        // Runs one main-looper task at a time rather than idle(), so the loop stops the moment the
        // first percentage appears, before a result task could run. It sleeps 1 ms when nothing is
        // queued so the download thread can post, and it gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; percent().length() == 0; ) {
            assertTrue("no progress", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.findViewById(R.id.download_cancel).performClick();
        // The panel hides at once on the cancel press, without waiting for the background thread.
        assertEquals(View.GONE, panel().getVisibility());
        // Gives the download thread time to see the cancellation and post anything. idle() then
        // runs that work, so the checks below see the final state.
        Thread.sleep(500);
        Host.idle();
        assertFalse(local.exists());
        assertFalse(button.isSelected());
        // No toast at all, so the success message was never posted after the cancel.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterRotationTheDownloadRunsOnTheNewScreen() throws Exception {
        serve(1024);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Recreates the activity as a configuration change does. Storing the new instance makes
        // panel() and button() look at the new screen.
        activity = controller.recreate().get();
        Host.idle();
        View button = startDownload();
        assertEquals(View.VISIBLE, panel().getVisibility());
        Host.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertTrue(local.exists());
        assertTrue(button.isSelected());
    }

    @Test
    public void removingOneDownloadKeepsAnotherActivitysFile() throws Exception {
        // A second activity's video in the same folder, which removing the audio must not touch.
        File video = new File(local.getParentFile(), "u1_s1_a2.mp4");
        // mkdirs returns false if the folder already exists, so this also asserts that the test
        // starts without it.
        assertTrue(local.getParentFile().mkdirs());
        Files.write(local.toPath(), new byte[1]);
        Files.write(video.toPath(), new byte[1]);
        // Rebuilt after the files exist, so the button starts selected and pressing it offers
        // removal.
        open();
        View button = button();
        assertTrue(button.isSelected());
        button.performClick();
        Host.idle();
        yes();
        assertFalse(local.exists());
        assertTrue(video.exists());
    }

    /**
     * The fixed seed gives the same content each run; the bytes are returned so the saved file can
     * be compared with them.
     */
    private byte[] serve(int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(1).nextBytes(bytes);
        Files.write(new File(served.getRoot(), "u1_s1_a1.mp3").toPath(), bytes);
        return bytes;
    }

    /** Presses page 1's download button and "Yes, sure"; returns the button. */
    private View startDownload() {
        View button = button();
        button.performClick();
        Host.idle();
        assertEquals("Download audio !", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the press only, not a quick result
        return button;
    }

    /** Page 1's download button. */
    private View button() {
        // Scans all attached fragments for the one whose ARG_PAGE is 0 (page 1); this returns null
        // if that page has no fragment.
        View button = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt(PageActivities.ARG_PAGE, -1) == 0)
                button = f.getView().findViewById(R.id.btndownload);
        return button;
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Visible while a download is running; the tests use its hiding as the sign that the download
     * ended.
     */
    private View panel() {
        return activity.findViewById(R.id.layout_download);
    }

    private TextView percent() {
        return (TextView) activity.findViewById(R.id.dowload_percel);
    }
}
