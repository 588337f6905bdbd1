/*
 * Runs the whole app once for watching, not for asserting. Logs stream to stdout and the collector
 * starts at the URL in the application's meta-data. Then come the launch, the download command,
 * timed play with the main looper pumped, a back press, the teardown, and a dump of the batches
 * received.
 */
package com.BriteNo.PirateCatz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.eltenix.collector.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app, with Robolectric as the device: `mvn -B test -Dtest=StartApp`. The ElteNix collector
 * stand-in listens at the manifest's URL; AppActivity is launched, the download service it starts
 * runs, a few seconds of play pass, back is pressed, and the activity pauses, stops and is destroyed.
 * Every log line shows on the console, and at the end what the collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Wall-clock loop that idles the main looper every 50 ms, so posted work runs while background
     * threads make real progress; 2000 ms gives about 40 idles.
     */
    private static void play(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        // Set before anything starts so every log line from launch onward reaches the console.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Collector collector = Collector.start(app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.eltenix.collector_url"));

        ActivityController<AppActivity> controller = Device.launch();
        // Runs the command of the download service that the activity started and bound.
        Device.downloadService.startCommand(0, 1);
        play(2000);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // A second timed pause lets work posted during teardown finish before the report is
        // printed.
        play(1000);

        System.out.println("The ElteNix collector received " + collector.received.size() + " batches:");
        for (String body : collector.received) {
            System.out.println(body);
        }
    }
}
