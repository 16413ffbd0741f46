/*
 * Shows the help screen. It runs the same ad chain as the game screen: the native ad loads first,
 * then the banner loads once the native ad has loaded or failed. It then fills a WebView with
 * help.html bundled in the app's assets, and the back button finishes the activity with a slide
 * animation.
 */
package com.garleren.bbc_myway.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        //LOAD ADS
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        // Set on the banner only after the native ad fails; it shows the banner only once numOpen
        // exceeds 9.
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen > 9)
                    bannerAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        // Either outcome of the native ad triggers the banner request, so the banner waits for it.
        // Only the success path reveals the native ad.
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                if (numOpen > 9)
                    nativeAds.setVisibility(View.VISIBLE);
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
        ImageButton btnBack = (ImageButton) findViewById(R.id.help_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        //LOAD WEB VIEW
        WebView wv = (WebView) findViewById(R.id.webview);
        // Loads the page from the app's asset folder. JavaScript is enabled through the WebView
        // settings right after loadUrl is called.
        wv.loadUrl("file:///android_asset/help.html");
        wv.getSettings().setJavaScriptEnabled(true);
    }
}
