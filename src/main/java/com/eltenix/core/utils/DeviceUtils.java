/*
 * Static device helpers: the advertising id held in a volatile field, the platform's ANDROID_ID
 * read through Settings.Secure, and the current time cut to whole seconds.
 */
package com.eltenix.core.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /**
     * The advertising id, fetched off the main thread when the SDK starts; null until it arrives.
     */
    public static volatile String CurrentAdId = null;

    public static String getAdvertiserID() {
        return CurrentAdId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Seconds since 1970-01-01 UTC.
     */
    public static long getCurrentUnixTime() {
        // Integer division drops the milliseconds, so 1999 ms becomes 1.
        return System.currentTimeMillis() / 1000;
    }
}
