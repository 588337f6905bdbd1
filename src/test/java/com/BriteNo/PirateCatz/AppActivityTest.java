/*
 * Robolectric tests that launch AppActivity through Device.launch and check what it visibly does:
 * its content view, SocialManager flags driven by the lifecycle, key and back handling, activity
 * and permission results, provider-install failures, and the manifest's C2D permission. Most
 * checks read log lines captured by ShadowLog through logged, so they depend on the exact tag and
 * message text. Each test launches its own activity.
 */
package com.BriteNo.PirateCatz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Goes through every captured item for the tag and needs the whole message to match exactly,
     * not just part of it.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsTheGameViewAndStartsTheParts() {
        AppActivity activity = Device.launch().get();

        // The first child of android.R.id.content is the view the activity passed to
        // setContentView.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof AndroidGLSurfaceView);
        assertTrue(view.getKeepScreenOn());
        assertTrue(SocialManager.instance() != null);
        assertTrue(logged("PirateCatz", "onProviderInstalled"));
        assertTrue(logged("AppsFlyerLib", "tracking started for com.BriteNo.PirateCatz"));
        // The game's library is loaded: its natives answer.
        SocialManager.instance().callExitScene();
    }

    @Test
    public void lifecycleDrivesElteNixNotifiersAndTheGame() {
        ActivityController<AppActivity> controller = Device.launch();
        // Launch sets the activation flag, stop clears it, and the next start sets it again.
        assertTrue(SocialManager.instance().getActivatedElteNix());

        controller.pause().stop();
        assertFalse(SocialManager.instance().getActivatedElteNix());
        assertTrue(logged("GoogleAnalytics", "activity stop reported"));

        NotificationManager notifications = (NotificationManager) controller.get()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before the restart lets the test show that start clears every
        // notification.
        notifications.notify(1, new Notification());
        controller.start();
        assertTrue(SocialManager.instance().getActivatedElteNix());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Runs the rest of the lifecycle so destroy also happens after the second start.
        controller.resume().pause().stop().destroy();
    }

    @Test
    public void backKeyIsLoggedAndPassedOnAndBackPressFinishes() {
        AppActivity activity = Device.launch().get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // A true return means the view consumed the back key, and the two log lines show it was
        // also logged and passed to the game.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(logged("PirateCatz", "back Key pressed"));
        assertTrue(logged("Cocos2dxGLSurfaceView", "back key passed to the game"));

        activity.onBackPressed();
        // With no ad open, the back press finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultNoPluginTakesReachesTheBaseClass() {
        AppActivity activity = Device.launch().get();
        // Request code 7 with null data; the engine-side log shows the subclass passed the result
        // on to its base class.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(logged("Cocos2dxActivity", "activity result 7 reached the engine"));
    }

    @Test
    public void storagePermissionIsSetOnlyByAGrant() {
        AppActivity activity = Device.launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        String[] permissions = request.requestedPermissions;
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // The order of these calls keeps the flag false through a wrong request code (2), a denial
        // and an empty result array, before the one valid grant.
        activity.onRequestPermissionsResult(2, permissions, granted);
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        assertFalse(AppActivity.isHasPermisssion());
        activity.onRequestPermissionsResult(1, permissions, granted);
        assertTrue(AppActivity.isHasPermisssion());
    }

    @Test
    public void providerInstallFailureShowsTheDialogOnlyWhenRecoverable() {
        AppActivity activity = Device.launch().get();
        activity.onProviderInstallFailed(1, null); // Play services missing: recoverable
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(1, dialogs.size());
        assertFalse(logged("PirateCatz", "onProviderInstallerNotAvailable"));
        dialogs.get(0).cancel();
        // Idling the main looper runs the cancel handling, and the not-available line is logged
        // only at that point.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("PirateCatz", "onProviderInstallerNotAvailable"));

        // Clearing the logs means the next check sees only what the second failure logged.
        ShadowLog.reset();
        activity.onProviderInstallFailed(8, null); // internal error: not recoverable
        // The count stays at 1: the unrecoverable code shows no new dialog and logs the
        // not-available line straight away.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(logged("PirateCatz", "onProviderInstallerNotAvailable"));
    }

    @Test
    public void c2dPermissionIsTheOneTheManifestDeclares() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Compares the app's own Manifest constant with the first permission the installed package
        // declares.
        assertEquals(Manifest.permission.C2D_MESSAGE, app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).permissions[0].name);
    }
}
