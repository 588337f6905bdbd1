/*
 * Stand-in for Google Play services' error helpers (no Play services here). The recoverable codes are
 * 1 (missing), 2 (update required), 3 (disabled) and 9 (invalid); the error dialog is a plain one.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /**
     * Always returns true and ignores requestCode, whereas the real one returns false for
     * unrecoverable codes.
     */
    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setOnCancelListener(cancelListener)
                .show();
        return true;
    }
}
