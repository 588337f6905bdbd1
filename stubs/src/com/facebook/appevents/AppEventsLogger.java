/* Stand-in for the Facebook SDK's app events (no service here): activation is only logged. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "app activated");
    }
}
