/* Replacement of the expansion downloader library: expansion file names and their state strings. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** String resources indexed by the IDownloaderClient.STATE_* value; index 0 is an unknown state. */
    private static final int[] STATE_STRINGS = {R.string.state_unknown, R.string.state_downloading,
            R.string.state_completed, R.string.state_paused, R.string.state_paused_by_request,
            R.string.state_paused_roaming, R.string.state_paused_sdcard_unavailable,
            R.string.state_paused_need_cellular_permission, R.string.state_paused_wifi_disabled,
            R.string.state_failed, R.string.state_failed_canceled, R.string.state_failed_fetching_url,
            R.string.state_failed_unlicensed, R.string.state_failed_sdcard_full};

    /** "main." or "patch.", then the version, the package and ".obb". */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The file in the app's folder under <external storage>/Android/obb/. */
    public static String generateSaveFileName(Context c, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return new File(folder, fileName).getPath();
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        return STATE_STRINGS[state > 0 && state < STATE_STRINGS.length ? state : 0];
    }
}
