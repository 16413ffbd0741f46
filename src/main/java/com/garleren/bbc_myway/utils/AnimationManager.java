package com.garleren.bbc_myway.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationManager {
    /**
     * Plays the anim resource animRes on the view.
     */
    public void runAnimations(Context context, View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }
}
