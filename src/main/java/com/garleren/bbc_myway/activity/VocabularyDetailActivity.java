/*
 * Opens one of six bundled vocabulary HTML lists, chosen by the vkey int extra, in a main WebView,
 * and shows any link tapped in that list in a second WebView stacked over it. The back button
 * hides this overlay with a slide animation when it is showing and finishes the activity
 * otherwise. Ad setup matches the vocabulary index screen: the native ad's load result decides
 * whether the banner is requested and shown. The shared progress bar is hidden when either WebView
 * finishes a page.
 */
package com.garleren.bbc_myway.activity;

import android.annotation.SuppressLint;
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

public class VocabularyDetailActivity extends BaseActivity {
	/**
	 * Main list view; its client sends every tapped link to wv1 instead of navigating.
	 */
	private WebView wv;
	/**
	 * Overlay for tapped links, hidden at start; its GONE state tells the back button whether to
	 * close it or leave the screen.
	 */
	private WebView wv1;
	ProgressBar loading;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary_detail);
		
		// GOOGLE ADS
		final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
		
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
		nativeAds.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AdRequest request2 = new AdRequest.Builder().build();
				bannerAds.loadAd(request2);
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
		final NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
		AdRequest r2 = new AdRequest.Builder().build();
		n2.loadAd(r2);
		final NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
		AdRequest r3 = new AdRequest.Builder().build();
		n3.loadAd(r3);
		
		
		// A missing vkey reads as 0, and values outside 0 to 5 match no case, so both keep the
		// nouns page set just below; vkey 3, for example, loads Top_250_Adverbs.html.
		int key = getIntent().getIntExtra("vkey", 0);
		String url = "file:///android_asset/Top_1500_Nouns.html";
		switch (key) {
	    case 0:  
	    	url = "file:///android_asset/Top_1500_Nouns.html";
	      break;
	    case 1: 
	    	url = "file:///android_asset/Top_1000_Verbs.html";
	      break;
	    case 2:  
	    	url = "file:///android_asset/Top_500_Adjectives.html";
	      break;
	    case 3:  
	    	url = "file:///android_asset/Top_250_Adverbs.html";
	      break;
	    case 4:  
	    	url = "file:///android_asset/Top_60_Pronouns.html";
	      break;
	    case 5:  
	    	url = "file:///android_asset/Top_50_Prepositions.html";
	      break;
	}
		TextView tvTitle = (TextView) findViewById(R.id.vob_detail_title);
		tvTitle.setText("VOCABULARY");
		ImageButton btnBack = (ImageButton) findViewById(R.id.vob_detail_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if(wv1.getVisibility()==View.GONE)
				{
					VocabularyDetailActivity.this.finish();
					overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				}
				else
				{
					wv1.setVisibility(View.GONE);
					// The view is set to GONE first and then handed to the slide-out animation.
					animationManager.runAnimations(VocabularyDetailActivity.this, wv1, R.anim.slide_hide_right);
				}
			}
		});
		loading = (ProgressBar) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		wv = (WebView) findViewById(R.id.vob_detail_webview);
		wv.loadUrl(url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {	
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			}

			// wv1 is assigned further down in onCreate, but this runs only when a link is tapped,
			// after onCreate has returned, so the field is set by then.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv1.loadUrl(url);
				wv1.setVisibility(View.VISIBLE);
				return true;
			}
			
		});	
		
		wv1 = (WebView) findViewById(R.id.vob_detail1_webview);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.setWebViewClient(new WebViewClient() {	
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			}

			// Returning true blocks all navigation inside the overlay, so links within a shown
			// entry do nothing.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			
		});	
		// Starts hidden, so the first back press finishes the screen until a link has been tapped.
		wv1.setVisibility(View.GONE);
	}

	
}
