/*
 * Main game activity built on the Cocos2d-x activity. onCreate starts the security-provider update
 * and brings up the SDKs, ads, OBB storage and the expansion-file downloader. onCreateView builds
 * the GL surface with a stencil buffer and hands it to the plugin layer. The lifecycle callbacks
 * forward to the ads manager, plugin wrapper, social manager and downloader so they follow the
 * activity's state. The read-storage permission is checked on each onStart, and its outcome is
 * kept in a static flag that other code reads through isHasPermisssion.
 */
package com.BriteNo.PirateCatz;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.BriteNo.AppsFlyer.AppsFlyerManager;
import com.BriteNo.GameKit.Core.ActivityLocator;
import com.BriteNo.ads.AdsManager;
import com.BriteNo.storage.ObbStorage;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;

public class AppActivity extends Cocos2dxActivity implements ProviderInstaller.ProviderInstallListener {

    final private int PERMISSIONS_READ_STORAGE = 1;
    /**
     * Static, so the result outlives this activity instance. It is only ever set to true: when the
     * OS needs no runtime grant, when the permission is already held, or when the user grants it.
     */
    private static boolean hasPermisssion = false;
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The provider update runs in the background and reports through onProviderInstalled or
        // onProviderInstallFailed, so startup does not wait for it.
        ProviderInstaller.installIfNeededAsync(this, this);
        ActivityLocator.setMainActivity( this );
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setIsDebugEnabled(true);
        AppEventsLogger.activateApp(this);
        AppsFlyerManager.Init(this,"YOUR_APPSFLYER_DEV_KEY");
        AdsManager.getInstance().Init(this,getContext());
        ObbStorage.getInstance().init(getContext());
        // init must come before startDownloadIfNeeded, because the file-name lookup and the
        // notification intent both read the activity stored by init.
        DownloaderManager.getInstance().init(this);
        DownloaderManager.getInstance().startDownloadIfNeeded();
        Log.d("AppActivity","onCreate");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new AndroidGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);

        new SocialManager(this);
        glSurfaceView.setKeepScreenOn(true);

        return glSurfaceView;
    }


    @Override
    public void onStart(){
        requestPermissions();
        Log.d("KPPSocialManager","AppActivity onStart");
        // The ElteNix flag is raised here and cleared in onStop, so it marks the span between
        // start and stop.
        if ( !SocialManager.instance().getActivatedElteNix() ) {
            SocialManager.instance().setActivatedElteNix( true );
        }
        super.onStart();
        SocialManager.instance().cancelNotifiers();
        GoogleAnalytics.getInstance( this ).reportActivityStart( this );
        AdsManager.getInstance().onStart( this );
        // Reconnects the downloader stub each time the activity starts, when a download was
        // started; onStop disconnects it.
        DownloaderManager.getInstance().onStart( this );
    }
    @Override
    public void onStop(){
        Log.d("KPPSocialManager","AppActivity onStop");
        super.onStop();
        SocialManager.instance().OnApplicationExit();
        if ( SocialManager.instance().getActivatedElteNix() ) {
            SocialManager.instance().setActivatedElteNix(false);
        }
        GoogleAnalytics.getInstance( this ).reportActivityStop(this);
        AdsManager.getInstance().onStop( this );
        DownloaderManager.getInstance().onStop( this );
    }
    @Override
    protected void onResume(){
        Log.d("KPPSocialManager","AppActivity onResume");
        super.onResume();
        SocialManager.instance().cancelNotifiers();
        PluginWrapper.onResume();

        AdsManager.getInstance().onResume( this );
        DownloaderManager.getInstance().onResume( this );
    }
    @Override
    protected void onPause(){
        Log.d("KPPSocialManager","AppActivity onPause");
        super.onPause();
        PluginWrapper.onPause();

        AdsManager.getInstance().onPause( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PluginWrapper.onDestroy();
        AdsManager.getInstance().onDestroy( this );
    }

    @Override
    public void onBackPressed() {
        Log.d("KPPSocialManager","AppActivity onBackPressed");
        // The ads manager gets the back key first. The default handling and the exit scene run
        // only when it returns false.
        if ( !AdsManager.getInstance().onBackPressed() ) {
            super.onBackPressed();
            SocialManager.instance().callExitScene();
        }
    }


    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       

    	// Plugins get the result first; the superclass handles it only when no plugin claims it.
    	if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
        
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static boolean isHasPermisssion() {
        return hasPermisssion;
    }

    private void requestPermissions() {

        // Below API 23, permissions are granted at install time, so the flag is set without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in onRequestPermissionsResult with request code 1.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_READ_STORAGE);
            } else
                hasPermisssion = true;
        }else
            hasPermisssion = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasPermisssion = true;
                }
            }
        }
    }

    @Override
    public void onProviderInstalled() {
        Log.d("PirateCatz","onProviderInstalled");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.d("PirateCatz","onProviderInstallFailed");
        // Recoverable errors show the Play services error dialog. A cancelled dialog and an
        // unrecoverable error both end in onProviderInstallerNotAvailable, which only logs.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            GooglePlayServicesUtil.showErrorDialogFragment(
                    errorCode, this, ERROR_DIALOG_REQUEST_CODE, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The user chose not to take the recovery action
                            onProviderInstallerNotAvailable();
                        }
                    });
        } else {
            // Google Play services is not available.
            onProviderInstallerNotAvailable();
        }
    }
    private void onProviderInstallerNotAvailable() {
        Log.d("PirateCatz","onProviderInstallerNotAvailable");
    }
}
