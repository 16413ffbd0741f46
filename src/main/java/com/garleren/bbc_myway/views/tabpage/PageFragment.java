/*
 * Builds one tab page, which shows either a list of sessions or HTML content in a web view.
 * newInstance stores the page index in the arguments bundle, and onCreate reads it back.
 * onCreateView then inflates the layout, starts the ads and uses that index to choose between the
 * list and the web view. setListview and setWebview are public and can be called again later to
 * redraw the page. Both rely on the views found in onCreateView, so they must not run before it.
 */
package com.garleren.bbc_myway.views.tabpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.activity.ActivitiesActivity;
import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.models.Session;
import com.garleren.bbc_myway.models.SessonAdapter;
import com.garleren.bbc_myway.views.MyWebView;

/**
 * PageFragment manages each session and vocabulary and grammar
 */
public class PageFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;
    private SessonAdapter mAdapter = null;
    private ListView mListview = null;
    private RelativeLayout weblayout = null;
    private MyWebView webView = null;
    private ProgressBar loading = null;
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the index from the arguments, not a constructor field, lets a fragment that the
        // system recreates get its page back.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        final AdView bannerAds = (AdView) view.findViewById(R.id.banner_ads);
        // This listener is only attached to the banner after the native ad fails, and it does
        // nothing beyond calling super.
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView) view.findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        // The banner request waits for the native ad's result, loaded or failed, so the two ad
        // requests do not start together.
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });
        mListview = (ListView) view.findViewById(R.id.session_listview);
        weblayout = (RelativeLayout) view.findViewById(R.id.session_weblayout);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        webView = (MyWebView) view.findViewById(R.id.webview);
        // Page 0 shows the session list, and any other index shows the web view, whose content
        // depends on the index.
        if (mPage == 0) {
            mListview.setVisibility(View.VISIBLE);
            weblayout.setVisibility(View.GONE);
            setListview();
        } else {
            mListview.setVisibility(View.GONE);
            weblayout.setVisibility(View.VISIBLE);
            setWebview();
        }
        return view;
    }

    public void setListview() {
        if(mAdapter == null){
            // The adapter is built once per fragment and reused on later calls. A click opens
            // ActivitiesActivity and passes the session's session_id.
            mAdapter = new SessonAdapter(getContext(), R.layout.item_sesson,BaseActivity.arrSession, new SessonAdapter.SessonListener() {
                @Override
                public void click_item(Session obj, int position) {
                    Intent myintent = new Intent(getContext(), ActivitiesActivity.class);
                    myintent.putExtra("session_id", obj.session_id);
                    startActivity(myintent);
                    // Calling this right after startActivity makes the new screen use the slide
                    // animations.
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
        }
        // The first call attaches the adapter, and later calls only notify it that its data
        // changed, so the list redraws without being reset.
        if(mListview.getAdapter() == null){
            mListview.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setWebview() {
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });
        // For any index other than 1 or 2, the content stays empty and the page body is blank.
        String mContent = "";
        if (mPage == 1) {
            mContent = BaseActivity.vocabulary.content;
        } else if (mPage == 2) {
            mContent = BaseActivity.grammar.content;
        }
        // The spinner is shown before the load starts, and the client's onPageFinished hides it
        // again.
        loading.setVisibility(View.VISIBLE);
        // The asset base URL lets the relative style.css link load from the app's asset folder.
        webView.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + mContent + "</body></HTML>", "text/html", "utf-8", null);
    }
}
