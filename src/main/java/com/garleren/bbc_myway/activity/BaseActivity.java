/*
 * Every screen runs this setup first through super.onCreate. It reloads the saved unit and open
 * count from the preferences and copies the display metrics into static fields. It also builds the
 * helper objects, initialises the ActiveAndroid database and, once per application context, binds
 * AudioService so that auService fills in when the connection arrives. A subclass can rely on the
 * database and these fields only after super.onCreate returns.
 */
package com.garleren.bbc_myway.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garleren.bbc_myway.models.AudioService;
import com.garleren.bbc_myway.models.Grammar;
import com.garleren.bbc_myway.models.Session;
import com.garleren.bbc_myway.models.Vocabulary;
import com.garleren.bbc_myway.utils.AnimationManager;
import com.garleren.bbc_myway.utils.MessageUtil;
import com.garleren.bbc_myway.utils.UrlUtil;
import com.startapp.android.publish.StartAppAd;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of every screen. It starts the app's parts: the "eMyWay" preferences, the screen metrics,
 * the lesson database, the bound AudioService and the ads. The static fields are the state the
 * screens share.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * unit_id and numOpen are overwritten from the preferences in every onCreate, so a value
     * changed only in memory is lost when the next screen starts.
     */
    public static int unit_id = 1;
    public static int numOpen = 0;
    public static int numOpenGame = 1;
    public static int numOpenDetail = 1;
    public static boolean IS_SHOW_RATING = true;
    public static boolean IS_NEW = false;
    public static ArrayList<Session> arrSession = new ArrayList<>();
    public static Grammar grammar = null;
    public static Vocabulary vocabulary = null;
    /**
     * Set by audioConnection when the binding arrives and reset to null on disconnect; binding is
     * asynchronous, so it is still null during the onCreate that starts it.
     */
    public static AudioService auService = null;
    /**
     * SCREEN_WIDTH and DENSITY are refreshed from the display metrics in every onCreate.
     */
    public static int SCREEN_WIDTH = 0;
    public static float DENSITY = 1;

    public Intent intent = null;
    public Typeface font = null;
    public Typeface fontBold = null;
    public MessageUtil msgUtil = null;
    public UrlUtil urlUtil = null;
    public AnimationManager animationManager = null;
    public String version = "";
    public InterstitialAd mInterstitialAd = null;
    public StartAppAd startAppAd = null;

    /**
     * AudioService is bound once per application context, so the service outlives the screens.
     */
    private static Context boundContext = null;
    /**
     * One static connection serves the whole app; a binder of any other type leaves auService
     * unchanged.
     */
    private static final ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AudioService.MusicBinder)
                auService = ((AudioService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            auService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("eMyWay", MODE_PRIVATE);
        numOpen = settings.getInt("numOpen", 0);
        unit_id = settings.getInt("unit_id", 1);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        DENSITY = metrics.density;
        // If the package lookup fails, version keeps its initial value and the setup goes on.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        font = Typeface.DEFAULT;
        fontBold = Typeface.DEFAULT_BOLD;
        msgUtil = new MessageUtil();
        urlUtil = new UrlUtil();
        animationManager = new AnimationManager();

        // Runs in every onCreate, so the database is ready when a subclass queries models after
        // super.onCreate.
        ActiveAndroid.initialize(getApplicationContext());
        // The reference check binds only for the first screen of a given application context;
        // later screens reuse that binding instead of binding once per screen.
        if (boundContext != getApplicationContext()) {
            boundContext = getApplicationContext();
            boundContext.bindService(new Intent(this, AudioService.class), audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each screen makes and loads its own interstitial and its own StartAppAd.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        startAppAd = new StartAppAd(this);
    }

    public void openApp(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it; if no app does, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Returns null when the asset is missing or is no image.
     */
    public static Bitmap getBitmapFromAssets(AssetManager assets, String path) {
        try {
            InputStream in = assets.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
