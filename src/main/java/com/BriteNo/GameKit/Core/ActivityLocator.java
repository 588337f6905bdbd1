/*
 * Keeps one static reference to an activity; each call to setMainActivity replaces the one stored
 * before.
 */
package com.BriteNo.GameKit.Core;

import android.app.Activity;

/**
 * Holds the game's main activity for the game kit.
 */
public class ActivityLocator {
	private static Activity mainActivity = null;

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}
}
