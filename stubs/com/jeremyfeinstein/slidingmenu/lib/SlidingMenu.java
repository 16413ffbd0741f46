// Small working replacement for the SlidingMenu library (not served): only the members the app
// calls. A left panel over the whole window holds the inflated menu layout and leaves the behind
// offset uncovered; toggle shows and hides it, and a tap on the uncovered part closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_WINDOW = 0;

    private final FrameLayout panel;
    private int behindOffset = 0;
    private OnOpenListener openListener = null;
    private OnCloseListener closeListener = null;

    public SlidingMenu(Context context) {
        super(context);
        panel = new FrameLayout(context);
        panel.setClickable(true);
        panel.setBackgroundColor(Color.WHITE);
        addView(panel);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * The mode is ignored, so the menu always opens from the left, whereas the SlidingMenu library
     * also supports the right side and both sides.
     */
    public void setMode(int mode) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        panel.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, panel, true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Shows or hides at once, whereas the library slides the menu with an animation and also opens
     * it by swipe, which this stub lacks.
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (closeListener != null) closeListener.onClose();
        } else {
            int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
            panel.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
            setVisibility(VISIBLE);
            if (openListener != null) openListener.onOpen();
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
