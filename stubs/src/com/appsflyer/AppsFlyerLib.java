/* Stand-in for the AppsFlyer attribution SDK (no attribution service here): tracking is only logged. */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        Log.d("AppsFlyerLib", "tracking started for " + application.getPackageName());
    }
}
