/*
 * Home screen for the selected unit. onCreate increments and saves the launch counter numOpen,
 * resets the per-session ad counters, loads and decodes all units, and wires the tab pager.
 * loadSession then fills the inherited arrSession, grammar and vocabulary for unit_id and creates
 * or refreshes the pager. A sliding menu, built on the first menu press, lists the units; picking
 * one changes unit_id, reloads that content and saves the choice. onCreate ends with an update
 * check whose JSON reply may raise an upgrade dialog or set IS_NEW.
 */
package com.garleren.bbc_myway.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.models.Grammar;
import com.garleren.bbc_myway.models.Session;
import com.garleren.bbc_myway.models.Unit;
import com.garleren.bbc_myway.models.UnitAdapter;
import com.garleren.bbc_myway.models.Vocabulary;
import com.garleren.bbc_myway.server.asyntasks.AsyncTaskEntry;
import com.garleren.bbc_myway.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.bbc_myway.views.DialogMessage;
import com.garleren.bbc_myway.views.tabpage.PagerAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private SlidingMenu menu = null;
    private ArrayList<Unit> arrUnit = null;

    private TextView title = null;
    private ViewPager viewPager = null;
    private PagerAdapter pageAdapter = null;
    private PagerSlidingTabStrip tabsStrip = null;
    private UnitAdapter unitdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        IS_SHOW_RATING = true;
        // Resetting both counters to 1 makes the game and unit-pick interstitials appear on every
        // fifth count, starting from the fourth open or pick after this screen is created.
        numOpenGame = 1;
        numOpenDetail = 1;
        numOpen++;
        // numOpen is written back to the "eMyWay" preferences with commit, which writes
        // synchronously. The numOpen > 9 checks elsewhere gate ads on this count.
        SharedPreferences settings = getSharedPreferences("eMyWay", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("numOpen", numOpen);
        editor.commit();

        //LOAD LABEL VALUE
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText("Unit " + unit_id);

        //LOAD ADS
        final AdView bannerAds = (AdView) findViewById(R.id.main_banner_ads);
        // Unlike the other screens, this listener only calls super, so it changes nothing about
        // the banner's visibility.
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.main_native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        // The banner request is sent from both callbacks, so it always follows the native ad's
        // outcome; neither callback changes visibility here.
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                bannerAds.setAdListener(listener);
            }
        });
        NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);
        NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);

        //LOAD BUTTON
        ImageButton btnSetting = (ImageButton) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
            }
        });

        ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        // The menu is built on the first press only; later presses reuse it and just toggle it.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu == null) initMenu();
                menu.setMode(SlidingMenu.LEFT);
                menu.toggle();
            }
        });

        //LOAD SESSION
        arrSession = new ArrayList<>();

        //LOAD UNIT
        arrUnit = new ArrayList<>();
        arrUnit.addAll(Unit.getAll());
        // Each unit's content is decoded once, right after loading.
        for (Unit obj : arrUnit) obj.decodeContent();

        //LOAD TAB PAGE
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Recolours the tab titles on each page change: the selected tab gets the main colour and
        // the rest black.
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the strip's first child is a LinearLayout whose children are all
                // TextViews, one per tab.
                LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position)
                        tv.setTextColor(getResources().getColor(R.color.main_color));
                    else
                        tv.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after viewPager and tabsStrip are assigned, because loadSession's first call binds
        // them to the new adapter.
        loadSession();
        checkUpdate();
    }

    private void loadSession() {
        // Cleared first so that reloading for another unit replaces the sessions instead of
        // appending to them.
        arrSession.clear();
        arrSession.addAll(Session.getSessionByUnitID(unit_id));
        for (final Session obj : arrSession) {
            obj.decodeContent();
            obj.loadThumb(this);
        }
        grammar = Grammar.getGrammarByUnitID(unit_id);
        grammar.decodeContent();

        vocabulary = Vocabulary.getVocabularyByUnitID(unit_id);
        vocabulary.decodeContent();

        // The first call creates the adapter and binds the strip; later calls, after a unit
        // change, only refresh the existing pages.
        if (pageAdapter == null) {
            pageAdapter = new PagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pageAdapter);
            tabsStrip.setViewPager(viewPager);
            // The page-change listener fires only on a change, so the initially selected first tab
            // is coloured here by hand.
            LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
            for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                if (i == 0)
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                else
                    tv.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        } else
            pageAdapter.refreshPage();
    }

    private void initMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
        menu.setFadeDegree(0.5f);
        // Attaches the menu to the whole window, then inflates menu_slide, whose views are looked
        // up below.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_slide);
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            }
        });
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
            }
        });

        View v = menu.getRootView();
        final AdView bannerAds = (AdView) v.findViewById(R.id.menu_banner_ads);
        final NativeExpressAdView nativeAds = (NativeExpressAdView) v.findViewById(R.id.menu_native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        // Same load order as the screen ads: the banner request follows the native ad's outcome,
        // with no visibility changes.
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
            }
        });

        ListView listUnit = (ListView) v.findViewById(R.id.menu_list);
        unitdapter = new UnitAdapter(this, R.layout.item_unit, arrUnit, new UnitAdapter.UnitListener() {
            @Override
            public void click_item(Unit obj, int index) {
                numOpenDetail++;
                // numOpenDetail starts at 1 in onCreate, so the fourth unit picked makes it 5 and,
                // once numOpen exceeds 9, shows an interstitial. The same counter reaches 10 on
                // the ninth pick.
                if (numOpenDetail % 5 == 0 && numOpen > 9) {
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else
                        startAppAd.showAd();
                }
                // Switches the unit: updates the title, reloads its sessions, grammar and
                // vocabulary, and saves unit_id so the choice is stored in preferences.
                unit_id = obj.Id;
                title.setText("Unit " + unit_id);
                loadSession();
                SharedPreferences settings = getSharedPreferences("eMyWay", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("unit_id", unit_id);
                editor.commit();
                menu.toggle();
                unitdapter.notifyDataSetChanged();
            }
        });
        listUnit.setAdapter(unitdapter);
        unitdapter.notifyDataSetChanged();
    }

    private void checkUpdate() {
        AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onSuccess(int i, String result) {
                // A result of "-1" means the request could not reach the server, so only a toast
                // is shown.
                if (result.compareToIgnoreCase("-1") == 0)
                    msgUtil.showToast(MainActivity.this, "Can not connect to server, please check internet on your device.");
                else {
                    try {
                        JSONObject jsMain = new JSONObject(result);
                        String type = jsMain.getString("type");
                        // Only a reply whose type is "1" is acted on. The update flag's first and
                        // last characters control separate actions: "10" shows the dialog, "01"
                        // only sets IS_NEW, and "11" or "1" do both.
                        if ("1".compareToIgnoreCase(type) == 0) {
                            String update = jsMain.getString("update");
                            if (update.startsWith("1"))
                                showUpdate();
                            if (update.endsWith("1"))
                                IS_NEW = true;
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
            }
        };
        AsyncTaskEntry updateTask = new AsyncTaskEntry(entryDelegate);
        String url = urlUtil.checkUpdate(version);
        // The request runs through AsyncTaskEntry with task id 1, and its result comes back
        // through the delegate above.
        updateTask.executeGet(1, url, "");
    }

    private void showUpdate() {
        msgUtil.showDialogMessage(this, "New version", "At the moment, we have new version on PlayStore, Would you like to upgrade now to use new features?", true, true, "Update", "Later", new DialogMessage.ProcessDialogMessage() {
            @Override
            public void click_Ok() {
                // Update passes the app's store listing address to openApp; Later does nothing.
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbc_myway");
            }

            @Override
            public void click_Cancel() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity stays alive when
        // the user presses back.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
