// Stand-in for the second ad network's interstitial: not the real SDK. showAd() shows nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
    }
}
