/*
 * Each test gets a fresh StandInServer used as proxy and a bound AudioService, then opens session
 * 1 of unit 1 from the main screen and drives its pages. Page views are found by the pager's
 * fragment tags, and page HTML is read from the WebView's last loadDataWithBaseURL call.
 * Time-dependent work such as the header resize and media preparation is advanced on the main
 * looper's clock rather than waited for. The media tests register each stream's length and
 * preparation delay with ShadowMediaPlayer before play is pressed.
 */
package com.garleren.bbc_myway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garleren.bbc_myway.activity.ActivitiesActivity;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.HelpActivity;
import com.garleren.bbc_myway.activity.MainActivity;
import com.garleren.bbc_myway.models.AudioService;
import com.activeandroid.ActiveAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** The session's pages, audio, video, back, help and the apps overlay. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest {
    private StandInServer server;
    private AudioService service;
    /**
     * Kept across open calls within one test, so a second open taps the same main screen again.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // IS_NEW is a static that one test sets true; resetting it here gives every test the same
        // start, with btnMore opening help.
        BaseActivity.IS_NEW = false;
        server = new StandInServer(0, "0", false, new File("target")).useAsProxy();
        service = Host.bindAudioService();
    }

    @After
    public void tearDown() { server.stop(); }

    /** Taps session 1 of unit 1 on the unit screen. */
    private ActivitiesActivity open() throws Exception {
        // The test that edits the database launches main itself first, and this check then reuses
        // that screen.
        if (main == null) main = Host.launch();
        ((ListView) main.findViewById(R.id.session_listview)).getChildAt(0).performClick();
        return Host.next(main, ActivitiesActivity.class);
    }

    private static View page(ActivitiesActivity act, int n) {
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(n);
        // Idling lets the pager create the fragment for page n before it is looked up.
        Host.idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this is
        // the tag of page n of this pager.
        return act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + n).getView();
    }

    private static String html(View page) {
        // The pages show HTML through loadDataWithBaseURL, so this is the text last loaded; it
        // changes when the transcript button swaps it.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static int shown(View page, int id) { return page.findViewById(id).getVisibility(); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that time,
     * delayed ones included.
     */
    private static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void showsTheSessionsActivitiesInTabs() throws Exception {
        ActivitiesActivity act = open();
        assertEquals("Session 1", text(act.getWindow().getDecorView(), R.id.title));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++)
            assertEquals("activity " + (i + 1), ((TextView) tabs.getChildAt(i)).getText().toString());

        View p1 = page(act, 0);
        // Page 1 first shows its introduction; the transcript button then replaces that HTML with
        // the dialogue.
        assertTrue(html(p1).contains("Hello and goodbye</p></h3><p>Listen to people meeting"));
        p1.findViewById(R.id.activities_button_transcript).performClick();
        assertTrue(html(p1).contains("Hello, I'm Anna."));

        View head = p1.findViewById(R.id.activities_thumb);
        assertEquals(180, head.getLayoutParams().height); // 16:9 of the 320 px wide screen
        p1.findViewById(R.id.webview).scrollTo(0, 200);
        // 1100 ms lets the header resize finish: scrolled down 200 px it shrinks from 180 to 50,
        // and back at the top it returns to 180.
        idleFor(1100);
        assertEquals(50, head.getLayoutParams().height);
        p1.findViewById(R.id.webview).scrollTo(0, 0);
        idleFor(1100);
        assertEquals(180, head.getLayoutParams().height);

        View p2 = page(act, 1);
        p2.findViewById(R.id.activities_button_transcript).performClick();
        // Activity 2 has no transcript, so the button loads a notice instead.
        assertTrue(html(p2).contains("No transcript in this activity"));

        View p3 = page(act, 2);
        assertEquals(View.GONE, shown(p3, R.id.layout_playactivities));
        assertEquals(View.GONE, shown(p3, R.id.btndownload));
    }

    @Test
    public void playsPausesResumesStopsAndEndsAudio() throws Exception {
        DataSource stream = DataSource.toDataSource("http://media-host.example/u1_s1_a1.mp3");
        // A 70000 ms track with a 500 ms preparation delay. Right after the press the page shows
        // the spinner and hides the play button, and after idleFor(500) the track is playing.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(70000, 500));
        ActivitiesActivity act = open();
        View p1 = page(act, 0), play = p1.findViewById(R.id.activities_btn_play);
        play.performClick();
        Host.idle();
        assertEquals(View.VISIBLE, shown(p1, R.id.activities_progress));
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(stream, shadowOf(service.player).getDataSource());
        idleFor(500);
        assertTrue(service.isPlaying());
        assertTrue(play.isSelected());
        assertEquals(View.GONE, shown(p1, R.id.activities_progress));
        assertEquals(View.VISIBLE, shown(p1, R.id.activities_seekbar));
        assertEquals(View.VISIBLE, shown(p1, R.id.activities_duration));
        // 65 s of playback, then a pause and a resume; the duration text then reads 1:05, which is
        // 65000 ms as minutes and seconds.
        idleFor(65000);
        play.performClick();
        assertFalse(service.isPlaying());
        assertFalse(play.isSelected());
        play.performClick();
        assertTrue(service.isPlaying());
        assertTrue(play.isSelected());
        assertEquals("1:05", text(p1, R.id.activities_duration));

        // Back stops the service's playback and clears the button before the screen finishes.
        act.findViewById(R.id.btnBack).performClick();
        Host.idle();
        assertFalse(service.isPlaying());
        assertFalse(play.isSelected());
        assertTrue(act.isFinishing());

        // Opened again, the audio plays to its end.
        p1 = page(open(), 0);
        play = p1.findViewById(R.id.activities_btn_play);
        play.performClick();
        idleFor(500);
        assertTrue(play.isSelected());
        // 70 s runs past the track's end, so completion clears the button and hides the seek bar.
        idleFor(70000);
        assertFalse(play.isSelected());
        assertEquals(View.GONE, shown(p1, R.id.activities_seekbar));
        // Pressed again after the end, it plays again; the player keeps a device's state rules.
        shadowOf(service.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Under EMULATE the shadow player rejects calls a device would refuse in the completed
        // state, so this press plays again only if the page moves the player through valid states.
        play.performClick();
        idleFor(500);
        assertTrue(service.isPlaying());
        assertTrue(play.isSelected());
    }

    @Test
    public void playShowsOnThePressedPageWhenTheNextPageIsAudioToo() throws Exception {
        main = Host.launch();
        // Giving activity 2 an mp3 too makes the page next to page 1, which the pager builds
        // alongside it, an audio page as well. main was launched above, so the database is already
        // set up when this write runs.
        ActiveAndroid.getDatabase().execSQL("UPDATE Activity SET mp3 = ? WHERE Id = 2", new Object[]{"u1_s1_a2.mp3"});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-host.example/u1_s1_a1.mp3"),
                new ShadowMediaPlayer.MediaInfo(70000, 500));
        View p1 = page(open(), 0), play = p1.findViewById(R.id.activities_btn_play);
        play.performClick();
        // Checked right after the press, without idling, so the spinner must appear on the pressed
        // page at once.
        assertEquals(View.VISIBLE, shown(p1, R.id.activities_progress));
        assertEquals(View.INVISIBLE, play.getVisibility());
    }

    @Test
    public void afterRotationBackStillStopsTheAudio() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-host.example/u1_s1_a1.mp3"),
                new ShadowMediaPlayer.MediaInfo(70000, 500));
        // recreate destroys and rebuilds the activity as a rotation does, so the back button
        // pressed below belongs to the rebuilt screen.
        ActivitiesActivity act = Robolectric.buildActivity(ActivitiesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivitiesActivity.class).putExtra("session_id", 1)).setup().recreate().get();
        Host.idle();
        View play = page(act, 0).findViewById(R.id.activities_btn_play);
        play.performClick();
        idleFor(500);
        assertTrue(service.isPlaying());
        act.findViewById(R.id.btnBack).performClick();
        // No idle comes before these checks, so back must stop the shared service's playback at
        // once.
        assertFalse(service.isPlaying());
        assertFalse(play.isSelected());
    }

    @Test
    public void playsVideoUntilBack() throws Exception {
        ActivitiesActivity act = open();
        View p2 = page(act, 1), play = p2.findViewById(R.id.activities_btn_play);
        play.performClick();
        Host.idle();
        ShadowVideoView video = shadowOf((VideoView) p2.findViewById(R.id._videoview));
        assertEquals(View.VISIBLE, shown(p2, R.id._videoview));
        assertEquals("http://media-host.example/u1_s1_a2.mp4", video.getVideoURIString());
        // The test fires the page's prepared listener itself, which moves the video into its START
        // state.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        act.findViewById(R.id.btnBack).performClick();
        Host.idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, shown(p2, R.id._videoview));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(act.isFinishing());
    }

    @Test
    public void moreOpensHelpOrTheAppsOverlay() throws Exception {
        ActivitiesActivity act = open();
        act.findViewById(R.id.btnMore).performClick();
        HelpActivity help = Host.next(act, HelpActivity.class);
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        // With IS_NEW true, btnMore shows the apps overlay instead of opening help. A course
        // button there sends an ACTION_VIEW intent for a store page, and a tap on the overlay
        // hides it.
        BaseActivity.IS_NEW = true;
        act.findViewById(R.id.btnMore).performClick();
        View overlay = act.findViewById(R.id.overlay_menu);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        act.findViewById(R.id.btnCourse1).performClick();
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garleren.bbclower", store.getDataString());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
