// Stand-in for the ad SDK's resource lookup: a resource id found by its name in the app's package.
package com.dalnevan.ads.sdk.Utils;

import android.content.Context;

public class TSResourceUtil {
    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getMipmap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
