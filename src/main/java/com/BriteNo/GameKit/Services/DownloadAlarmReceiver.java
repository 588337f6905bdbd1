/*
 * Answers an alarm broadcast by asking the expansion downloader library to start
 * DownloaderServiceImpl, which happens only if a download is still required.
 */
package com.BriteNo.GameKit.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * The download service's alarm: when it fires, the download check runs again. It is not started
 * from a notification, so it passes no notification intent.
 */
public class DownloadAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, null, DownloaderServiceImpl.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
