/*
 * Reads the collector settings once, when SDKClient is built. MetricsSender posts to getUrl, and
 * UserStorage.startSession compares elapsed seconds against getSessionTimeout.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Network settings, from the manifest's meta-data: the collector's URL and the session timeout.
 */
public class NetworkStorage {
    private final String url;
    private final long sessionTimeout;

    NetworkStorage(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            url = metaData.getString("com.eltenix.collector_url");
            // Bundle.getInt returns 0 for a missing key, and a timeout of 0 makes every activation
            // start a new session.
            sessionTimeout = metaData.getInt("com.eltenix.session_timeout");
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the error is rethrown as an unchecked
            // exception, so starting the SDK fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The collector's URL.
     */
    String getUrl() {
        return url;
    }

    /**
     * The session timeout in seconds.
     */
    public long getSessionTimeout() {
        return sessionTimeout;
    }
}
