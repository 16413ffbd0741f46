/*
 * Opens the quiz screen five times, with the app's start count stored as 10. It checks that all
 * four ad views are hidden after each opening, and that the shared quiz-opening counter goes up by
 * one per opening.
 */
package com.garleren.bbc_myway;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleren.bbc_myway.activity.BaseActivity;
import com.garleren.bbc_myway.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens' ad chains and the every-fifth-opening rule run against the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adChainsRunAndNoAdShowsAfterManyStarts() {
        // commit() writes synchronously, so the value is stored before the first GameActivity
        // reads the "eMyWay" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("eMyWay", Context.MODE_PRIVATE)
                .edit().putInt("numOpen", 10).commit();
        // This static counter outlives each activity in the test JVM, so it is reset here; five
        // openings from 1 give the final expected value 6.
        BaseActivity.numOpenGame = 1;
        for (int i = 0; i < 5; i++) {
            // An empty JSON question list lets the game screen start without any quiz content.
            Intent quiz = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("q_content", "[]");
            GameActivity game = Robolectric.buildActivity(GameActivity.class, quiz).setup().get();
            // Runs the posted ad work before the visibility checks, so GONE reflects the result of
            // the ad chain and not just the layout's initial state.
            Host.idle();
            for (int id : new int[]{R.id.native_ads, R.id.banner_ads, R.id.native_ads2, R.id.native_ads3})
                assertEquals(View.GONE, game.findViewById(id).getVisibility());
        }
        assertEquals(6, BaseActivity.numOpenGame);
    }
}
