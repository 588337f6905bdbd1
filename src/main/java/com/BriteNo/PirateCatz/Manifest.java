/*
 * Holds the app's C2D message permission name as a string constant.
 */
package com.BriteNo.PirateCatz;

/** Stores Android Manifest entries.
 */
public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.BriteNo.PirateCatz.permission.C2D_MESSAGE";
    }
}
