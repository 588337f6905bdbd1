/*
 * Tracks the game's main expansion (OBB) file. It checks whether the file is already on storage
 * and, if not, asks the expansion downloader library to start DownloaderServiceImpl. It then
 * records the download state and byte progress that the service reports back. One lazily created
 * instance holds the activity, client stub, service proxy and a State record, and static getters
 * expose that record for polling. init must run before startDownloadIfNeeded or getFileName, since
 * both read the stored activity. The activity's onStart, onResume and onStop connect and
 * disconnect the stub so the service's callbacks reach this object.
 */
package com.BriteNo.PirateCatz;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.BriteNo.GameKit.Services.DownloaderServiceImpl;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

public class DownloaderManager implements IDownloaderClient 
{
	private static final String LOG_TAG = "[DownloaderManager]";
	
	/**
	 * Download snapshot. active is set when a download starts or is reported running, and cleared
	 * on failure or completion. complete is set only on completion. The two progress fields hold
	 * bytes as last reported.
	 */
	private static class State
	{
		boolean active = false;
		boolean complete = false;
		long currentProgress = 0;
		long totalProgress = 0;
	}
	
	/**
	 * Created only when a download is actually required, so the lifecycle methods below do nothing
	 * while it is null.
	 */
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	
	private AppActivity _activity = null;
	
	static private DownloaderManager _instance = null;
	
	private State state = new State();
	
	public static DownloaderManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new DownloaderManager();
		}
		
		return _instance;
	}
	private DownloaderManager()
	{
		
	}
	
	public static boolean isFileExist()
	{
		String fileName = getFileName();
		
		File fileForNewFile = new File(fileName);
		return fileForNewFile.exists();
	}
	
	public static String getFileName()
	{
		Context c = getInstance()._activity;
		PackageInfo pInfo = null;
		try {
			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		int version = pInfo.versionCode;
		// true selects the main expansion file rather than the patch file, named from versionCode.
		// For versionCode 12 and package p this gives main.12.p.obb, and generateSaveFileName then
		// prefixes the downloader's save directory.
		String fileName = Helpers.getExpansionAPKFileName(c, true, version);
		
		return Helpers.generateSaveFileName(c, fileName);
	}

	public void init(AppActivity activity)
	{
		_activity = activity;
	}
	
	public void startDownloadIfNeeded()
	{
		
		if (isFileExist() == false)
		{
	        try {
	        	// Build an Intent to launch this activity from the Notification
	            Intent launchIntent = _activity.getIntent();
	            // The notification relaunches this activity with the launch intent's action and
	            // categories. NEW_TASK with CLEAR_TOP brings the existing game forward instead of
	            // stacking a copy.
	            Intent notifierIntent = new Intent(_activity, _activity.getClass());
	            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            notifierIntent.setAction(launchIntent.getAction());

	            if (launchIntent.getCategories() != null) {
	                for (String category : launchIntent.getCategories()) {
	                    notifierIntent.addCategory(category);
	                }
	            }

	            // Build PendingIntent used to open this activity from
	            // Notification
	            PendingIntent pendingIntent = PendingIntent.getActivity(_activity,
	                    0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	                // Request to start the download
	                Log.v(LOG_TAG, "Start the download service");
	                // The library decides whether a download is needed; any result other than
	                // NO_DOWNLOAD_REQUIRED means the service was started.
	                int startResult = DownloaderClientMarshaller
	                        .startDownloadServiceIfRequired(_activity,
	                                pendingIntent, DownloaderServiceImpl.class);
	             
	                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
	                {
	                	// The stub routes the service's callbacks to this object. Setting active
	                	// at once lets polling code see the download before the first state
	                	// callback.
	                	mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, DownloaderServiceImpl.class);
	                	state.active = true;
	                }
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }
		}
	}
	
	public void onStart( Context c ) {
		if( mDownloaderClientStub != null ) {
			mDownloaderClientStub.connect( c );
		}
	}

	public void onResume(Context c) {
		if( mDownloaderClientStub != null ) {
			mDownloaderClientStub.connect( c );
		}
    }
	public void onStop( Context c )
	{
		if( mDownloaderClientStub != null ) {
			mDownloaderClientStub.disconnect( c );
		}
	}

	@Override
	public void onServiceConnected(Messenger m) 
	{
		// The proxy lets this object talk to the service. Passing the stub's messenger registers
		// it, so state and progress updates come back here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) 
	{
		    Log.v(LOG_TAG, "DownloadStateChanged : " + _activity.getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
	        switch (newState) {
	        case IDownloaderClient.STATE_DOWNLOADING:
	        	Log.v(LOG_TAG, "Downloading...");
	        	state.active = true;
	            break;

	        case IDownloaderClient.STATE_FAILED_CANCELED:
	        case IDownloaderClient.STATE_FAILED:
	        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
	        case IDownloaderClient.STATE_FAILED_UNLICENSED:
	        case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
	        	state.active = false;
	            break;
	        // Paused states leave active unchanged, so a paused download still reads as active.
	        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
	        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
	        case IDownloaderClient.STATE_PAUSED:
	        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
	        case IDownloaderClient.STATE_PAUSED_ROAMING:
	        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
	            break;

	        // This is the only place that sets complete, and nothing clears it.
	        case IDownloaderClient.STATE_COMPLETED:
	        	state.active = false;
	        	state.complete = true;
	            return;
	        default:
	            return;
	        }
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) 
	{
		// Both are byte counts over all files. For example, 50 MB of 200 MB gives 52428800 and
		// 209715200, a ratio of 0.25.
		state.currentProgress = progress.mOverallProgress;
		state.totalProgress = progress.mOverallTotal;
	}
	
	public static boolean IsObbDownloadActive()
	{
		return getInstance().state.active;
	}
	public static boolean IsObbDownloadComplete()
	{
		return getInstance().state.complete;
	}
	
	public static long GetCurrentObbSize()
	{
		return getInstance().state.currentProgress;
	}
	
	public static long GetTotalObbSize()
	{
		return getInstance().state.totalProgress;
	}
}
