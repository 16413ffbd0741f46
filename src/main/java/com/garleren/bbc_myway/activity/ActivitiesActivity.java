/*
 * Shows the activities of one session as swipeable tabbed pages and downloads a file for a page on
 * request. onCreate reads the session id, wires the header buttons, the overlay menu and the ad
 * views, then fills the pager through loadActivities. A page's download click stores its id, name,
 * url and extension in static fields and calls callDownload. callDownload either asks for the
 * storage permission first or starts a DownloadTask whose delegate drives the progress ring and
 * hands the finished file back to the adapter. onRequestPermissionsResult reuses the stored fields
 * to retry after a grant, and an empty urlFile marks that no download is active.
 */
package com.garleren.bbc_myway.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.models.Activities;
import com.garleren.bbc_myway.server.asyntasks.DownloadTask;
import com.garleren.bbc_myway.server.asyntasks.DownloadTaskDelegate;
import com.garleren.bbc_myway.views.CircularSeekBar;
import com.garleren.bbc_myway.views.tabpage.PageActivities;
import com.garleren.bbc_myway.views.tabpage.PagerActivitiesAdapter;

import java.io.File;
import java.util.ArrayList;

public class ActivitiesActivity extends BaseActivity {
    private TextView title = null;
    private ViewPager viewPager = null;
    private PagerActivitiesAdapter pageAdapter = null;
    private PagerSlidingTabStrip tabsStrip = null;
    private RelativeLayout overlayLayout = null;

    /**
     * Read from the launching intent in onCreate with a fallback of 0; it feeds both the header
     * text and the activity query in loadActivities.
     */
    private int session_id = 0;
    private ArrayList<Activities> arrActivities;

    /**
     * Holds the task started by the latest callDownload; the cancel button calls into it only
     * while urlFile is non-empty.
     */
    private DownloadTask downloadTask = null;
    /**
     * These four are static so their values outlive the permission round trip:
     * onRequestPermissionsResult calls callDownload with them again after a grant. urlFile doubles
     * as the busy marker, and success, failure and cancel each reset it to empty.
     */
    private static int ID = -1;
    private static String nameFile = "";
    private static String urlFile = "";
    private static String extention = "";
    private RelativeLayout layoutDownload = null;
    private CircularSeekBar downloadSeekbar = null;
    private TextView lblPercel = null;


    /**
     * Each download click from a page first records the request in the static fields and then
     * starts it, so a later permission grant can replay the same request.
     */
    PageActivities.CallBackListener callbackListener = new PageActivities.CallBackListener() {
        @Override
        public void click_download(int id, String name, String url, String exten) {
            ID = id;
            nameFile = name;
            urlFile = url;
            extention = exten;
            callDownload(ID, nameFile, urlFile, extention);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities);

        // Interstitial gate: the counter rises on every creation, and an ad shows only on each
        // fifth one once numOpen exceeds 9. For example, counts 5 and 10 show one and count 6 does
        // not. When the interstitial is not loaded yet, startAppAd is shown instead.
        numOpenDetail++;
        if ((numOpenDetail % 5) == 0 && numOpen > 9) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startAppAd.showAd();
            }
        }

        session_id = getIntent().getIntExtra("session_id", 0);

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText("Session " + session_id);

        // init ads
        final AdView bannerAds = (AdView) findViewById(R.id.activities_banner_ads);
        AdListener listener = new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };

        // title ads
        NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.activities_native_ads);
        AdRequest request = new AdRequest.Builder().build();
        nativeAds.loadAd(request);
        // The banner is loaded only after the native ad finishes, whether it loaded or failed; on
        // failure the banner also gets the listener above, whose onAdLoaded only defers to the
        // base class.
        nativeAds.setAdListener(new AdListener() {
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                super.onAdLoaded();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });

        NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);

        NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);

        final ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_NEW chooses the target: when it is false the help screen opens, otherwise the
                // overlay menu slides in with its tinted background.
                if (!IS_NEW) {
                    intent = new Intent(ActivitiesActivity.this, HelpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else {
                    // overlayLayout is assigned further down in onCreate, which has finished
                    // before any click can arrive.
                    overlayLayout.setVisibility(View.VISIBLE);
                    animationManager.runAnimations(ActivitiesActivity.this, overlayLayout, R.anim.slide_show_left);
                    overlayLayout.setBackgroundColor(Color.parseColor("#55272727"));
                }
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media on the pages is stopped before the activity closes.
                if (pageAdapter != null)
                    pageAdapter.stopMedia();
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        /**
         * slide menu
         */
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_menu);
        // The menu starts hidden; tapping anywhere on the overlay hides it again with the reverse
        // slide and clears the tint that btnMore set.
        overlayLayout.setVisibility(View.GONE);
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
                animationManager.runAnimations(ActivitiesActivity.this, overlayLayout, R.anim.slide_hide_right);
                overlayLayout.setBackgroundColor(Color.parseColor("#00272727"));
            }
        });
        // Each button from here on passes its own fixed address to openApp and does nothing else.
        ImageButton btnYouNeed = (ImageButton) findViewById(R.id.btnYouNeed);
        btnYouNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbc_youneed");
            }
        });

        ImageButton btnMyWay = (ImageButton) findViewById(R.id.btnMyWay);
        btnMyWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbc_myway");
            }
        });

        ImageButton btnCourse1 = (ImageButton) findViewById(R.id.btnCourse1);
        btnCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbclower");
            }
        });

        ImageButton btnCourse2 = (ImageButton) findViewById(R.id.btnCourse2);
        btnCourse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbcinter");
            }
        });

        ImageButton btnCourse3 = (ImageButton) findViewById(R.id.btnCourse3);
        btnCourse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbcupper");
            }
        });

        ImageButton btn6Mins = (ImageButton) findViewById(R.id.btn6Mins);
        btn6Mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.english6mins");
            }
        });

        ImageButton btnWespeak = (ImageButton) findViewById(R.id.btnWeSpeak);
        btnWespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.wespeak");
            }
        });

        ImageButton btnEAW = (ImageButton) findViewById(R.id.btnEAW);
        btnEAW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.eawork");
            }
        });

        ImageButton btnSpeakEng = (ImageButton) findViewById(R.id.btnSpeakEng);
        btnSpeakEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.speakenglish");
            }
        });

        ImageButton btnDrama = (ImageButton) findViewById(R.id.btnDrama);
        btnDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.drama_english");
            }
        });

        ImageButton btnPronun = (ImageButton) findViewById(R.id.btnPronun);
        btnPronun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("https://play.google.com/store/apps/details?id=com.garleren.bbcpronunciation");
            }
        });

        // Both views must be found before loadActivities runs, because it binds the adapter to
        // viewPager and the strip to the pager.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the tab titles so only the selected one uses main_color. It relies on
                // the strip's first child being a LinearLayout whose children are all TextViews;
                // for position 2 of 4 tabs, tab 2 turns main_color and tabs 0, 1 and 3 turn black.
                LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position) {
                        tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change, including the start of a swipe, stops the media on the
                // pages.
                pageAdapter.stopMedia();
            }
        });

        // The list must exist before loadActivities, which clears and refills it.
        arrActivities = new ArrayList<>();
        loadActivities();


        final AdView downBanner = (AdView) findViewById(R.id.down_banner_ads);
        AdListener downListener = new AdListener() {
            public void onAdLoaded() {
                if (numOpen > 9) downBanner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };

        final NativeExpressAdView downNativeAds = (NativeExpressAdView) findViewById(R.id.down_native_ads);
        AdRequest downRequest = new AdRequest.Builder().build();
        downNativeAds.loadAd(downRequest);
        // Same chain as the top ads: the lower banner loads only once the native ad has loaded or
        // failed, and each lower view becomes visible only when numOpen exceeds 9.
        downNativeAds.setAdListener(new AdListener() {
            public void onAdLoaded() {
                downBanner.loadAd(new AdRequest.Builder().build());
                if (numOpen > 9) downNativeAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                downBanner.loadAd(new AdRequest.Builder().build());
                downBanner.setAdListener(downListener);
            }
        });

        /**
         * layout download
         */
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        // The download panel stays hidden until callDownload starts a task; a max of 100 lets
        // onUpdate pass percentages straight to the ring.
        layoutDownload.setVisibility(View.GONE);
        downloadSeekbar = (CircularSeekBar) findViewById(R.id.download_seekbar);
        downloadSeekbar.setMax(100);

        ImageButton btnCancelDownload = (ImageButton) findViewById(R.id.download_cancel);
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // urlFile is empty when no download is running, so a press does nothing then.
                // Otherwise the task is told to cancel the named file, the panel is hidden and
                // reset, and urlFile is cleared so a second press is ignored.
                if (urlFile.length() != 0) {
                    downloadTask.cancelDownload(nameFile, extention);
                    downloadSeekbar.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.GONE);
                    lblPercel.setText("");
                    if (numOpen > 9 && mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    urlFile = "";
                }
            }
        });
        // Found last; the cancel handler and the download delegate read it only after onCreate has
        // returned.
        lblPercel = (TextView) findViewById(R.id.dowload_percel);
    }

    /**
     * Refills arrActivities with the activities of unit_id and session_id, decoding each one's
     * content and loading its thumbnail. The adapter, the tab binding and the initial tab colours
     * are set up only on the first call, while pageAdapter is still null. The first tab starts in
     * the selected colour to match the pager's starting page.
     */
    private void loadActivities() {
        arrActivities.clear();
        arrActivities.addAll(Activities.getActivityByUnitIDAndSessionID(unit_id, session_id));
        for (Activities obj : arrActivities) {
            obj.decodeContent(ActivitiesActivity.this);
            obj.loadThumb(ActivitiesActivity.this);
        }
        if (pageAdapter == null) {
            pageAdapter = new PagerActivitiesAdapter(getSupportFragmentManager(), arrActivities, callbackListener);
            viewPager.setAdapter(pageAdapter);

            tabsStrip.setViewPager(viewPager);

            LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
            for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                if (i == 0) {
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        }
    }

    /**
     * runtime permission write SD-Card
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 99, the one callDownload uses, is handled, and only above API 22,
        // where runtime permissions apply. A grant replays the download stored in the static
        // fields; a denial shows a message and no download starts.
        if (Build.VERSION.SDK_INT > 22) {
            switch (requestCode) {
                case 99: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDownload(ID, nameFile, urlFile, extention);
                    } else {
                        msgUtil.showDialogMessage(ActivitiesActivity.this, "Permission Denied", "App does not download this file because you have denied" +
                                " permission access SD-CARD.", false, true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * On API 23 and up the write-storage permission is checked first. Without it, the user sees an
     * explanation dialog whose OK button requests it, or the request goes out directly; either way
     * the download waits for onRequestPermissionsResult. With the permission, or on older
     * versions, the panel appears and a DownloadTask starts. The address is built from the static
     * urlFile, not from fileUrl.
     */
    private void callDownload(int ID, String fileName, String fileUrl, String extention) {
        if (Build.VERSION.SDK_INT > 22) {
            int permissionCheck = ContextCompat.checkSelfPermission(ActivitiesActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ActivitiesActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivitiesActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ActivityCompat.requestPermissions(ActivitiesActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(ActivitiesActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                layoutDownload.setVisibility(View.VISIBLE);
                downloadTask = new DownloadTask(this, ID, fileName, extention, downloadDelegate);
                // Uri.encode leaves the listed characters, including '/', ':', '?' and '%',
                // untouched and percent-escapes the rest. A file name such as a b.mp3 becomes
                // a%20b.mp3, while existing escapes and the path separators survive.
                String link = "http://downloads.example/" + urlFile;
                downloadTask.execute(Uri.encode(link, "@#&=*+-_.,:!?()/~'%"));
            }
        } else {
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(this, ID, fileName, extention, downloadDelegate);
            String link = "http://downloads.example/" + urlFile;
            downloadTask.execute(Uri.encode(link, "@#&=*+-_.,:!?()/~'%"));
        }
    }

    /**
     * Receives the task's callbacks. onUpdate's percel feeds both the ring and the label, so 42
     * shows as 42%.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int idRequest, int song_id, int percel) {
            downloadSeekbar.setProgress(percel);
            lblPercel.setText(String.valueOf(percel) + "%");
        }

        @Override
        public void onStart(int idRequest, int _id) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int idRequest, int _id, File localFile) {
            // Success hides and resets the panel, hands the local file and the item id to the
            // adapter for the page now shown, may show an interstitial, and clears urlFile so
            // cancel becomes a no-op.
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");

            if (pageAdapter != null) {
                pageAdapter.refreshPage(localFile, viewPager.getCurrentItem(), _id);
            }

            if (numOpen > 9 && mInterstitialAd.isLoaded())
                mInterstitialAd.show();

            msgUtil.showToast(ActivitiesActivity.this, "Congratulations! You have download success file.");
            urlFile = "";
        }

        @Override
        public void onFailure(int idRequest, int song_id, String contentErr) {
            // Failure resets the panel and urlFile the same way a cancel does, but shows no
            // message.
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");
            urlFile = "";
        }
    };
}
