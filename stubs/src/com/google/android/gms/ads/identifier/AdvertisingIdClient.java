/*
 * Stand-in for Google Play services' advertising-id client (no Play services here): the device's
 * advertising id is a random one, the same for the whole process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    public static class Info {
        private static final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }

    /**
     * No main-thread check or exceptions here, unlike Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }
}
