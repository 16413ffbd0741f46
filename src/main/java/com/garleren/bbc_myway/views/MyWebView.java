/*
 * Each scroll change runs WebView's own handling first and then passes the new left and top
 * offsets to the callback, if one is set.
 */
package com.garleren.bbc_myway.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its callback of each scroll change.
 */
public class MyWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback = null;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScroll(l, t);
    }

    /**
     * Only one callback is kept; setting another replaces it, and null stops the calls.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
