/*
 * Process-wide holder created by start. It reads NetworkStorage from the manifest, makes an empty
 * UserStorage, publishes itself as the instance, then has the storage set up the active user and
 * send info. Other code reaches it through getInstance. setActivated routes coming to the front to
 * a session start and leaving to an engagement metric.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltenix.core.utils.DeviceUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The started SDK: the app's context, the network settings and the one user storage.
 */
public class SDKClient {
    private static SDKClient instance;

    private final Context context;
    private final NetworkStorage networkStorage;
    private final UserStorage userStorage = new UserStorage();

    private SDKClient(Context context) {
        this.context = context;
        this.networkStorage = new NetworkStorage(context);
    }

    /**
     * Makes the user storage ready and sends the app, device and user info. The advertising id is
     * fetched off the main thread while unknown; the anonymous user then takes it.
     */
    public static void start(final Context context) {
        final SDKClient client = new SDKClient(context);
        // Published before the storage calls below, because sendInfo and refreshAdvertisingId
        // reach the client through getInstance.
        instance = client;
        // getLevel sets a null active id to "" and creates both of its storages, which resendInfo
        // needs.
        client.userStorage.getLevel();
        client.userStorage.resendInfo();
        if (DeviceUtils.CurrentAdId == null) {
            new Thread(new Runnable() {
                public void run() {
                    // The lookup blocks, so it runs on its own thread. The result is then posted
                    // so that refreshAdvertisingId runs on the main looper.
                    DeviceUtils.CurrentAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            client.userStorage.refreshAdvertisingId();
                        }
                    });
                }
            }).start();
        }
    }

    public static SDKClient getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    public UserStorage getUserStorage() {
        return userStorage;
    }

    /**
     * Hands the active user's batch on to the sender.
     */
    public void sendBufferedEvents() {
        userStorage.sendBufferedEvents(context, networkStorage);
    }

    public void setActivated(boolean activated) {
        if (activated) {
            userStorage.startSession();
        } else {
            userStorage.sendEngagement();
        }
    }
}
