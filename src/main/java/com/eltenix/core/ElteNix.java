/*
 * Static facade over SDKClient. start builds the client, and every other call goes through
 * SDKClient.getInstance(), which is null until start has run, so those calls fail if made before
 * it.
 */
package com.eltenix.core;

import android.content.Context;

import com.eltenix.core.logic.Player;
import com.eltenix.core.logic.SDKClient;

/**
 * The SDK's entry points for the app.
 */
public class ElteNix {
    public static void start(Context context) {
        SDKClient.start(context);
    }

    /**
     * The active user's player; the gender and age set on it go with the next batch.
     */
    public static Player getActivePlayer() {
        // Goes through UserStorage's active DataStorage, which is created if missing, so the
        // player belongs to whichever user is active at the time of the call.
        return SDKClient.getInstance().getUserStorage().getActiveDataStorage().getPlayer();
    }

    public static void sendBufferedEvents() {
        SDKClient.getInstance().sendBufferedEvents();
    }

    /**
     * true when the app comes to the front (a new session after the timeout), false when it leaves
     * (the time spent is sent).
     */
    public static void setActivated(boolean activated) {
        SDKClient.getInstance().setActivated(activated);
    }
}
