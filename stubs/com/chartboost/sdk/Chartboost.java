// Stand-in for the Chartboost ad SDK, which no registry serves as a plain jar. There is no ad
// server here: no interstitial is ever shown, so there is none for the back key to close.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
    private static Chartboost instance;

    private Chartboost() {
    }

    public static synchronized Chartboost sharedChartboost() {
        if (instance == null)
            instance = new Chartboost();
        return instance;
    }

    public void showInterstitial() {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed() {
        return false;
    }
}
