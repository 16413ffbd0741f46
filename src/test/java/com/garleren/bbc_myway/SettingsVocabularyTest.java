package com.garleren.bbc_myway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.MainActivity;
import com.garleren.bbc_myway.activity.SettingActivity;
import com.garleren.bbc_myway.activity.VocabularyActivity;
import com.garleren.bbc_myway.activity.VocabularyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** The settings screen and the vocabulary lists behind it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsVocabularyTest {
    private static final String ASSETS = "file:///android_asset/";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // IS_NEW is static and survives between tests in one JVM, so each test starts from false.
        BaseActivity.IS_NEW = false;
        // Port 0 lets the system pick a free port; the server answers with latest version 1.0 and
        // no new apps.
        server = new StandInServer(0, "1.0", false, new File("target")).useAsProxy();
        Host.bindAudioService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String asset(Activity a, String name) throws Exception {
        try (InputStream in = a.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    /** Opens the vocabulary index from the settings screen. */
    private static VocabularyActivity openVocabulary() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_vocabulary);
        VocabularyActivity vocabulary = Host.next(setting, VocabularyActivity.class);
        assertEquals(ASSETS + "English_Vocabulary.html", shadowOf(web(vocabulary, R.id.vob_webview)).getLastLoadedUrl());
        return vocabulary;
    }

    /** Follows the index link named `text` as the WebView would, and returns the list file opened. */
    private static VocabularyDetailActivity follow(VocabularyActivity vocabulary, String text) throws Exception {
        // The text goes into the pattern unescaped, which works for letters, digits and spaces;
        // for "Top 1000 Verbs", group 1 is the href of the anchor with exactly that text.
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(asset(vocabulary, "English_Vocabulary.html"));
        assertTrue(text, m.find());
        WebView wv = web(vocabulary, R.id.vob_webview);
        // Spaces are percent-encoded before the URL reaches the client; the assertion needs the
        // client to return true, meaning the app handles the link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ASSETS + m.group(1).replace(" ", "%20")));
        Host.idle();
        return Host.next(vocabulary, VocabularyDetailActivity.class);
    }

    private static String listUrl(VocabularyDetailActivity detail) {
        return shadowOf(web(detail, R.id.vob_detail_webview)).getLastLoadedUrl();
    }

    @Test
    public void settingButtonOpensSettingsAndBackClosesThem() throws Exception {
        MainActivity main = Host.launch();
        click(main, R.id.btnSetting);
        SettingActivity setting = Host.next(main, SettingActivity.class);
        assertFalse(setting.isFinishing());
        click(setting, R.id.setting_btn_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void verbsListOpensAndWordLinkShowsOverlayUntilBack() throws Exception {
        VocabularyDetailActivity detail = follow(openVocabulary(), "Top 1000 Verbs");
        assertEquals(ASSETS + "Top_1000_Verbs.html", listUrl(detail));
        Matcher m = Pattern.compile("href=\"(https://[^\"]+)\"").matcher(asset(detail, "Top_1000_Verbs.html"));
        assertTrue(m.find());

        WebView list = web(detail, R.id.vob_detail_webview), overlay = web(detail, R.id.vob_detail1_webview);
        assertEquals(View.GONE, overlay.getVisibility());
        // A word link is caught by the list's client and loaded into the overlay, while the list
        // keeps its asset URL.
        assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, m.group(1)));
        Host.idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(m.group(1), shadowOf(overlay).getLastLoadedUrl());
        assertEquals(ASSETS + "Top_1000_Verbs.html", listUrl(detail));

        // Back works in two steps: while the overlay shows, a press only hides it; a press with
        // the overlay hidden finishes the activity.
        click(detail, R.id.vob_detail_btn_back);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(detail.isFinishing());
        click(detail, R.id.vob_detail_btn_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachIndexLinkOpensItsOwnList() throws Exception {
        VocabularyActivity vocabulary = openVocabulary();
        // Link texts paired with the asset each must open; both are followed from the same index
        // activity.
        String[][] links = {{"Top 250 Adverbs", "Top_250_Adverbs.html"}, {"Top 1500 Nouns", "Top_1500_Nouns.html"}};
        for (String[] link : links) {
            VocabularyDetailActivity detail = follow(vocabulary, link[0]);
            assertEquals(link[0], ASSETS + link[1], listUrl(detail));
            // The list's h3 heading must repeat the link text, which ties each file to its index
            // entry.
            assertTrue(link[1], asset(detail, link[1]).contains("<h3>" + link[0] + "</h3>"));
        }
    }
}
