/*
 * Replacement of the expansion downloader library (not served by any registry), written from its
 * callers: what a download client is told.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    /**
     * The real interface has more states, such as idle and connecting.
     */
    int STATE_DOWNLOADING = 1;
    int STATE_COMPLETED = 2;
    int STATE_PAUSED = 3;
    int STATE_PAUSED_BY_REQUEST = 4;
    int STATE_PAUSED_ROAMING = 5;
    int STATE_PAUSED_SDCARD_UNAVAILABLE = 6;
    int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 7;
    int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 8;
    int STATE_FAILED = 9;
    int STATE_FAILED_CANCELED = 10;
    int STATE_FAILED_FETCHING_URL = 11;
    int STATE_FAILED_UNLICENSED = 12;
    int STATE_FAILED_SDCARD_FULL = 13;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
