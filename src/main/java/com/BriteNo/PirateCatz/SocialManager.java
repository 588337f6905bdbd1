/*
 * Bridges the game activity to native code and to the ElteNix SDK. Building it stores it as the
 * static instance and starts the SDK. From then on, the activity's foreground and background
 * changes reach ElteNix through setActivatedElteNix, and cancelNotifiers clears posted
 * notifications through the system service.
 */
package com.BriteNo.PirateCatz;

import android.app.NotificationManager;
import android.content.Context;

import com.eltenix.core.ElteNix;

/**
 * Links the activity to the game's native side and to the ElteNix SDK, which it starts. The last
 * one made is the instance that the activity's callbacks reach.
 */
public class SocialManager {
	private static SocialManager instance = null;

	private final AppActivity activity;
	private boolean activatedElteNix = false;

	public SocialManager(AppActivity activity) {
		this.activity = activity;
		instance = this;
		// The SDK gets the application context, not the activity, so it does not hold the activity
		// itself.
		ElteNix.start(activity.getApplicationContext());
	}

	public static SocialManager instance() {
		return instance;
	}

	public boolean getActivatedElteNix() {
		return activatedElteNix;
	}

	/**
	 * true: the app came to the front, so ElteNix checks for a new session; false: it left, so
	 * ElteNix sends the time spent.
	 */
	public void setActivatedElteNix(boolean activated) {
		// The flag is stored before the SDK is told. getActivatedElteNix returns the last value
		// passed here, and false before the first call.
		activatedElteNix = activated;
		ElteNix.setActivated(activated);
	}

	/**
	 * Cancels every notification the app has posted.
	 */
	public void cancelNotifiers() {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Tells the game that the app left the front.
	 */
	public native void OnApplicationExit();

	/**
	 * Asks the game to run its exit scene.
	 */
	public native void callExitScene();
}
