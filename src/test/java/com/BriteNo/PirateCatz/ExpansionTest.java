/*
 * Robolectric tests for the APK expansion file. Before each test, external storage is mounted and
 * the package's obb folder is created, and obb writes an empty main file for a given version. The
 * tests cover ObbStorage path lookup, DownloaderManager starting a download and the licence check
 * refusing it, the progress and completion getters, and the alarm receiver restarting the check. A
 * started service is told apart from a bound one by the pending-intent extra.
 */
package com.BriteNo.PirateCatz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.BriteNo.GameKit.Services.DownloadAlarmReceiver;
import com.BriteNo.GameKit.Services.DownloaderServiceImpl;
import com.BriteNo.storage.ObbStorage;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This is the folder under external storage where the path assertions expect this
        // package's files.
        folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.BriteNo.PirateCatz");
        folder.mkdirs();
    }

    private File obb(int version) throws Exception {
        // The name is main.<version>.<package>.obb; the file stays empty because only its
        // existence matters.
        File file = new File(folder, "main." + version + ".com.BriteNo.PirateCatz.obb");
        file.createNewFile();
        return file;
    }

    /** Whether the download service was started (binding it is recorded too, without the extra). */
    private boolean downloadStarted() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void expansionPathIsGivenOnlyForAFileThatIsThere() throws Exception {
        Device.launch();
        String path = obb(3).getPath();
        // A version-0 file is present, yet a lookup for version 0 still returns "".
        obb(0);
        assertEquals(path, ObbStorage.GetAPKExpansionFiles("main", 3));
        assertEquals("", ObbStorage.GetAPKExpansionFiles("main", 4));
        assertEquals("", ObbStorage.GetAPKExpansionFiles("main", 0));
        // Once storage is unmounted, even the version-3 file that exists returns "".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", ObbStorage.GetAPKExpansionFiles("main", 3));
    }

    @Test
    public void missingFileStartsTheDownloadWhichTheLicenceCheckRefuses() throws Exception {
        Device.launch();
        // With no file present, the expected file is version 1 in the same obb folder.
        assertEquals(new File(folder, "main.1.com.BriteNo.PirateCatz.obb").getPath(), DownloaderManager.getFileName());
        assertTrue(downloadStarted());
        assertTrue(DownloaderManager.IsObbDownloadActive());

        // Running the service's command leads to the licence refusal, and only after idling is the
        // active flag clear.
        Device.downloadService.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DownloaderManager.IsObbDownloadActive());

        obb(1);
        assertTrue(DownloaderManager.isFileExist());
        // Clearing the recorded services lets downloadStarted see only what the second launch did.
        shadowOf(app).clearStartedServices();
        Device.launch();
        assertFalse(downloadStarted());
        assertFalse(DownloaderManager.IsObbDownloadActive());
    }

    @Test
    public void progressAndCompletionReachTheGettersTheGameReads() {
        Device.launch();
        // 50,000,000 of 200,000,000 bytes; the getters return both counts unchanged.
        DownloaderManager.getInstance().onDownloadProgress(new DownloadProgressInfo(50000000L, 200000000L));
        assertEquals(50000000L, DownloaderManager.GetCurrentObbSize());
        assertEquals(200000000L, DownloaderManager.GetTotalObbSize());
        // The completed state sets the complete flag and clears the active one.
        DownloaderManager.getInstance().onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertTrue(DownloaderManager.IsObbDownloadComplete());
        assertFalse(DownloaderManager.IsObbDownloadActive());
    }

    @Test
    public void alarmRestartsTheDownloadCheck() {
        // The service names this receiver for its alarms, and firing it directly with an empty
        // intent starts the download service again.
        assertEquals(DownloadAlarmReceiver.class.getName(), new DownloaderServiceImpl().getAlarmReceiverClassName());
        new DownloadAlarmReceiver().onReceive(app, new Intent());
        assertTrue(downloadStarted());
    }
}
