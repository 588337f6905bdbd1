/*
 * Thin static wrapper that passes info-level messages straight to Android's Log.i.
 */
package com.eltenix.core.utils.log;

import android.util.Log;

public class CoreLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
