// Stand-in for the ad SDK's ad proxy: there is no ad service here, so no ad is ever shown.
package com.dalnevan.ads.sdk;

import android.app.Activity;

public class TSAdProxy {
    private static final TSAdProxy INSTANCE = new TSAdProxy();

    public static TSAdProxy getInstance() {
        return INSTANCE;
    }

    public void showInterstitialAd(Activity activity) {
    }

    public void showAD(Activity activity) {
    }

    public void showAdForMultiActivity(Activity activity) {
    }

    public void gotoExitActivity(Activity activity) {
    }
}
