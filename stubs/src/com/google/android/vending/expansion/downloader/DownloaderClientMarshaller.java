/*
 * Replacement of the expansion downloader library: starts the download service when the main
 * expansion file is missing, and makes the client's Messenger-based stub that binds the service and
 * delivers its state and progress messages.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final String PARAM_PROGRESS = "progress";
    public static final String PARAM_TOTAL = "total";
    public static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * NO_DOWNLOAD_REQUIRED when the main file for the installed versionCode is there; else the
     * service is started with the notification's PendingIntent and DOWNLOAD_REQUIRED is returned.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<? extends Service> serviceClass) throws PackageManager.NameNotFoundException {
        // Only the main file's presence counts here, while the real library also checks its
        // download records and expected sizes.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        if (new File(Helpers.generateSaveFileName(context, fileName)).isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<? extends Service> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        Bundle data = msg.getData();
                        client.onDownloadProgress(new DownloadProgressInfo(
                                data.getLong(PARAM_PROGRESS), data.getLong(PARAM_TOTAL)));
                    }
                }
            });
            private final ServiceConnection connection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                public void onServiceDisconnected(ComponentName name) {
                }
            };
            private boolean bound = false;

            public void connect(Context c) {
                if (!bound) {
                    bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
                }
            }

            public void disconnect(Context c) {
                if (bound) {
                    c.unbindService(connection);
                    bound = false;
                }
            }

            public Messenger getMessenger() {
                return messenger;
            }
        };
    }
}
