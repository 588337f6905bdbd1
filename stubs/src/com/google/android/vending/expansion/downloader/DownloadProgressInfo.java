/* Replacement of the expansion downloader library: overall download progress in bytes. */
package com.google.android.vending.expansion.downloader;

/**
 * Lacks the real class's speed and time-remaining fields.
 */
public class DownloadProgressInfo {
    public long mOverallProgress;
    public long mOverallTotal;

    public DownloadProgressInfo(long overallProgress, long overallTotal) {
        mOverallProgress = overallProgress;
        mOverallTotal = overallTotal;
    }
}
