/*
 * Shows a bundled HTML vocabulary index in a WebView and turns each tapped link into a
 * VocabularyDetailActivity launch carrying an int vkey that picks the list to open. Ad views load
 * during onCreate, and the native ad's result decides whether the banner is also requested and,
 * once numOpen exceeds 9, made visible. A progress bar stays up from onCreate until the index page
 * finishes loading, and the back button finishes the screen with a slide transition.
 */
package com.garleren.bbc_myway.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;

public class VocabularyActivity extends BaseActivity {
	
	/**
	 * Spinner shown while the index page loads; the WebViewClient hides it in onPageFinished.
	 */
	ProgressBar loading;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary);
		
		// GOOGLE ADS
		final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
		
		// Banner listener, attached only after the native ad fails, so the banner can become
		// visible only on that path and only when numOpen is greater than 9.
		final AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				if(numOpen>9)
				{
					bannerAds.setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		};
		
		final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
		AdRequest request1 = new AdRequest.Builder().build();
		nativeAds.loadAd(request1);
		// Whether the native ad loads or fails, the banner is requested as well; on success the
		// native view itself is shown when numOpen exceeds 9, for example at 10.
		nativeAds.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AdRequest request3 = new AdRequest.Builder().build();
				bannerAds.loadAd(request3);
				bannerAds.setAdListener(listener);
			}
			
			@Override
			public void onAdLoaded() {
				AdRequest request2 = new AdRequest.Builder().build();
				bannerAds.loadAd(request2);
				if(numOpen>9)
				{
					nativeAds.setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});
		// These two ad views load with no listener, so nothing here changes their visibility.
		final NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
		AdRequest r2 = new AdRequest.Builder().build();
		n2.loadAd(r2);
		final NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
		AdRequest r3 = new AdRequest.Builder().build();
		n3.loadAd(r3);
		
		
      
		ImageButton btnBack = (ImageButton) findViewById(R.id.vob_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				VocabularyActivity.this.finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);                
			}
		});
		
		loading = (ProgressBar) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		WebView wv = (WebView) findViewById(R.id.vob_webview);
		wv.loadUrl("file:///android_asset/English_Vocabulary.html");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {	
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			// Returns true for every link, so the index page never navigates itself; each tap
			// opens the detail screen instead, with request code 1.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				intent = new Intent(VocabularyActivity.this, VocabularyDetailActivity.class);
				// Links map to vkey 0 to 5 by whole, case-insensitive URL match; a link matching
				// none is sent without vkey, and the detail screen then reads key 0.
				if(url.equalsIgnoreCase("file:///android_asset/Top%20%1500%20%Nouns"))
				{
					intent.putExtra("vkey", 0);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%201000%20Verbs"))
				{
					intent.putExtra("vkey", 1);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%20500%20Adjectives"))
				{
					intent.putExtra("vkey", 2);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%20250%20Adverbs"))
				{
					intent.putExtra("vkey", 3);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%2060%20Pronouns"))
				{
					intent.putExtra("vkey", 4);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%2050%20Prepositions"))
				{
					intent.putExtra("vkey", 5);
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				return true;
			}
			
		});	
	}

}
