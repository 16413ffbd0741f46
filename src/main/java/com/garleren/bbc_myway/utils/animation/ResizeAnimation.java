/*
 * Each frame writes an interpolated height straight into the view's layout params and asks for a
 * new layout.
 */
package com.garleren.bbc_myway.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's height from startHeight to targetHeight.
 */
public class ResizeAnimation extends Animation {
    private View view;
    private int targetHeight;
    private int startHeight;

    public ResizeAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 180 to 50 at interpolatedTime 0.5 the height is 180 + (50 - 180) * 0.5 = 115.
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
