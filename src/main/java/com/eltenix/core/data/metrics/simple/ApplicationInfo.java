/*
 * Metric describing the running app: its package name, plus the version name and code read from
 * the package manager when the object is built.
 */
package com.eltenix.core.data.metrics.simple;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eltenix.core.data.metrics.Metric;

public class ApplicationInfo extends Metric {
    private final String packageName;
    private String versionName;
    private int versionCode;

    public ApplicationInfo(Context context) {
        super("ApplicationInfo");
        packageName = context.getPackageName();
        try {
            // Flags of 0 request the basic PackageInfo, which already carries both version fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }
}
