// Stand-in for the ad SDK's update check: there is no update server here, so there is never an update.
package com.dalnevan.ads.sdk.Utils;

import android.content.Context;

public class UpdateUtil {
    public static void checkUpdate(Context context) {
    }
}
