/*
 * Replacement of the expansion downloader library's service. On start it runs the licence check with
 * the subclass's key and salt; the licence server is not here, so the check always refuses: the state
 * becomes STATE_FAILED_UNLICENSED, sent to the client registered through onClientUpdated, and no file
 * is downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    private Messenger client;
    private int state = 0;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                client = msg.replyTo;
                sendState();
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    /**
     * Never called here, whereas the real service schedules its retries through the named
     * receiver.
     */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed(getPublicKey(), getSALT())) {
            state = IDownloaderClient.STATE_FAILED_UNLICENSED;
            sendState();
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for the licence server's answer: no key and salt are ever licensed here. */
    private static boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    private void sendState() {
        if (client != null && state != 0) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
