/* Stand-in for Google Analytics (no analytics service here): activity starts and stops are logged. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "activity start reported");
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "activity stop reported");
    }
}
