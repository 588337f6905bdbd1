/*
 * Shared launch helper: it sets a fixed ANDROID_ID, creates the download service, and registers
 * its binder with the shadow application so the activity's bindService connects. It then drives
 * AppActivity through setup.
 */
package com.BriteNo.PirateCatz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.BriteNo.GameKit.Services.DownloaderServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The device's part that Robolectric leaves out: a device id, and the expansion download service
 * that the app starts and binds, created here so that binding reaches its binder.
 */
public class Device {
    /**
     * Replaced on every launch; tests call startCommand on it to reach the same instance the
     * activity bound to.
     */
    public static ServiceController<DownloaderServiceImpl> downloadService;

    /** Launches AppActivity: create, start, resume. */
    public static ActivityController<AppActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch so any read of ANDROID_ID during startup gets a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        downloadService = Robolectric.buildService(DownloaderServiceImpl.class).create();
        // Must come before buildActivity, because the shadow looks up this binding when the
        // activity binds the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderServiceImpl.class), downloadService.get().onBind(null));
        return Robolectric.buildActivity(AppActivity.class).setup();
    }
}
