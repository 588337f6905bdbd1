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
    private final f userStorage = new f();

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
        instance = client;
        client.userStorage.f();
        client.userStorage.b();
        if (DeviceUtils.CurrentAdId == null) {
            new Thread(new Runnable() {
                public void run() {
                    DeviceUtils.CurrentAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            client.userStorage.a();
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

    public f getUserStorage() {
        return userStorage;
    }

    /**
     * Hands the active user's batch on to the sender.
     */
    public void sendBufferedEvents() {
        userStorage.a(context, networkStorage);
    }

    public void setActivated(boolean activated) {
        if (activated) {
            userStorage.c();
        } else {
            userStorage.d();
        }
    }
}
