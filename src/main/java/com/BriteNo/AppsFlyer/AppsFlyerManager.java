/*
 * Starts install and session tracking in the AppsFlyer library, passing the activity's application
 * and the given developer key.
 */
package com.BriteNo.AppsFlyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerManager {
	/**
	 * Starts AppsFlyer's install and session tracking for the app.
	 */
	public static void Init(Activity activity, String devKey) {
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devKey);
	}
}
