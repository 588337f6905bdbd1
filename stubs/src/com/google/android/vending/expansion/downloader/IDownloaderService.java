/* Replacement of the expansion downloader library: what a client tells the download service. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The real interface also pauses, resumes and aborts downloads.
 */
public interface IDownloaderService {
    /** Registers the client's messenger, to which the service sends its state and progress. */
    void onClientUpdated(Messenger clientMessenger);
}
