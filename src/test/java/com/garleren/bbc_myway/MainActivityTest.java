/*
 * Starts the app from the manifest's launch intent through Host.launch and checks the stored
 * unit's title, the three tabs, the sessions list and the HTML loaded into the vocabulary and
 * grammar tabs. It also covers the start count and the chosen unit kept in the "eMyWay"
 * preferences, which later launches in the same test read back. Another test switches the unit
 * from the menu, including after a rotation. The expected strings are the app's bundled content
 * for units 1 and 2.
 */
package com.garleren.bbc_myway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.garleren.bbc_myway.activity.ActivitiesActivity;
import com.garleren.bbc_myway.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start, the sessions list, the unit's vocabulary and grammar, switching units. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The web page that tab `page` of the pager shows. */
    private static String tabHtml(MainActivity main, int page) {
        // Selecting the tab and idling lets the pager create that page's fragment before it is
        // looked up by the same index in the fragment list.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        Host.idle();
        View view = main.getSupportFragmentManager().getFragments().get(page).getView();
        // Robolectric's WebView does not render, so the shadow's last loadDataWithBaseURL call
        // shows what the page handed it.
        return shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Returns -1 when the key was never stored, so the checks below tell a missing value from a
     * stored one.
     */
    private static int prefs(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eMyWay", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void startShowsStoredUnitAndTabsAndCountsStarts() throws Exception {
        MainActivity main = Host.launch();
        assertEquals("Unit 1", text(main.getWindow().getDecorView(), R.id.title));
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("SESSIONS", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("VOCABULARY", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("GRAMMAR", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Robolectric starts each test with empty preferences, so the first launch stores 1 and a
        // second launch raises it to 2.
        assertEquals(1, prefs("numOpen"));
        Host.launch();
        assertEquals(2, prefs("numOpen"));
    }

    @Test
    public void sessionsListShowsThumbnailsAndTitlesAndOpensTheSession() throws Exception {
        MainActivity main = Host.launch();
        ListView list = (ListView) main.findViewById(R.id.session_listview);
        // Counts the rows that were laid out; unit 1 has two sessions.
        assertEquals(2, list.getChildCount());
        assertEquals("Saying hello", text(list.getChildAt(0), R.id.item_title));
        assertEquals("Talking about yourself", text(list.getChildAt(1), R.id.item_title));
        ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.item_thumb);
        // The thumbnail must hold a decoded bitmap, not just an empty drawable.
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

        // The click only records the intent; nothing is started. The second row carries session_id
        // 2.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("session_id", 0));
    }

    @Test
    public void vocabularyAndGrammarTabsShowTheUnitsHtml() throws Exception {
        MainActivity main = Host.launch();
        assertTrue(tabHtml(main, 1).contains("hello, hi, goodbye, nice to meet you"));
        assertTrue(tabHtml(main, 2).contains("<h3>The verb to be</h3>"));
    }

    @Test
    public void menuSwitchesTheUnitAndTheNextStartKeepsIt() throws Exception {
        MainActivity main = Host.launch();
        main.findViewById(R.id.btnMenu).performClick();
        Host.idle();
        ListView units = (ListView) main.findViewById(R.id.menu_list);
        assertTrue(units.isShown());
        assertEquals(2, units.getChildCount());
        assertEquals("Unit 1: Meeting people", text(units.getChildAt(0), R.id.item_title));
        // The current unit's row is marked selected when the menu opens.
        assertTrue(units.getChildAt(0).findViewById(R.id.item_title).isSelected());

        units.getChildAt(1).performClick();
        Host.idle();
        // Choosing a unit closes the menu and reloads the title, the sessions and both HTML tabs
        // for unit 2.
        assertEquals(false, units.isShown());
        assertEquals("Unit 2", text(main.getWindow().getDecorView(), R.id.title));
        ListView sessions = (ListView) main.findViewById(R.id.session_listview);
        assertEquals("My day", text(sessions.getChildAt(0), R.id.item_title));
        assertEquals("At the shop", text(sessions.getChildAt(1), R.id.item_title));
        assertTrue(tabHtml(main, 1).contains("get up, breakfast, shop, work"));
        assertTrue(tabHtml(main, 2).contains("<h3>Present simple</h3>"));
        // The choice is stored, which is why the next launch below opens on Unit 2.
        assertEquals(2, prefs("unit_id"));

        MainActivity next = Host.launch();
        assertEquals("Unit 2", text(next.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void afterRotationTheMenuStillSwitchesTheUnitsPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Recreated right after setup, before any tap, so the menu and pager tested below belong
        // to the new instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().recreate().get();
        Host.idle();
        main.findViewById(R.id.btnMenu).performClick();
        Host.idle();
        ((ListView) main.findViewById(R.id.menu_list)).getChildAt(1).performClick();
        Host.idle();
        ListView sessions = (ListView) main.findViewById(R.id.session_listview);
        assertEquals("My day", text(sessions.getChildAt(0), R.id.item_title));
        assertTrue(tabHtml(main, 1).contains("get up, breakfast, shop, work"));
    }
}
