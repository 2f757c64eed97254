// Stand-in for the ad SDK's helpers: no ad runs here, so the context and lifecycle calls need no work;
// errors are logged through android.util.Log.
package com.dalnevan.ads.sdk.Utils;

import android.content.Context;
import android.util.Log;

public class OtherUtil {
    public static void setInnerContext(Context context) {
    }

    public static void activityResume(Context context) {
    }

    public static void activityPause(Context context) {
    }

    public static void LogErr(String message) {
        Log.e("TSAds", String.valueOf(message));
    }
}
