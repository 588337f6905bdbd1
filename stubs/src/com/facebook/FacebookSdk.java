/* Stand-in for the Facebook SDK (no sign-in or app-events service here): it only logs its set-up. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
    }

    /**
     * Ignored here, unlike the real debug switch.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }
}
