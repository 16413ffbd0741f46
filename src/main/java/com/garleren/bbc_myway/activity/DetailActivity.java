/*
 * Shows a title and an HTML fragment, both passed in the launching intent, inside a web view with
 * native and banner ads around it. onCreate reads both extras, wires the ads and the back button,
 * and sets up the web view. loadData then wraps the fragment in a page and shows a spinner until
 * loading finishes.
 */
package com.garleren.bbc_myway.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.views.MyWebView;

public class DetailActivity extends BaseActivity {

    private static ProgressBar loading;
    private TextView title = null;
    private MyWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        // Missing extras fall back to empty strings, so the title and the page body are blank
        // rather than null.
        String strTitle = "";
        String strContent = "";
        if (getIntent().getStringExtra("title") != null)
            strTitle = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("content") != null)
            strContent = getIntent().getStringExtra("content");

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText(strTitle);

        // init ads
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        AdListener listener = new AdListener() {
            public void onAdLoaded() {
                if (numOpen > 9) bannerAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };

        // title ads
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request = new AdRequest.Builder().build();
        nativeAds.loadAd(request);
        // The banner loads only after the native ad loads or fails, and each of the two views is
        // made visible only when numOpen exceeds 9.
        nativeAds.setAdListener(new AdListener() {
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                if (numOpen > 9) nativeAds.setVisibility(View.VISIBLE);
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

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        loading = (ProgressBar) findViewById(R.id.loading);
        webView = (MyWebView) findViewById(R.id.detail_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadData is called, so onPageFinished also hides the spinner
        // for the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });

        loadData(strContent);
    }

    /**
     * The fragment goes inside a body whose head links style.css; with the asset folder as the
     * base URL, that relative link resolves to a file in the app's assets. The spinner shown here
     * stays up until onPageFinished fires.
     */
    private void loadData(String content) {
        loading.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "</HEAD><body>" + content + "</body></HTML>", "text/html", "utf-8", null);
    }
}
