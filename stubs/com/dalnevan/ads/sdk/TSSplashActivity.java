// Stand-in for the ad SDK's splash screen, the launcher: it shows no ad and opens the activity that
// the application's MAIN_ACTIVITY_NAME meta-data names.
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TSSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String main = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("MAIN_ACTIVITY_NAME");
            startActivity(new Intent(this, Class.forName(main)));
        } catch (Exception e) {
            com.dalnevan.ads.sdk.Utils.OtherUtil.LogErr(e.toString());
        }
        finish();
    }
}
