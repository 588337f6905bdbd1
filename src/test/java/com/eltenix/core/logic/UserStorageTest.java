/*
 * Robolectric tests of UserStorage, which keeps one data storage per user id. They cover how the
 * anonymous storage, keyed by the advertising id, passes to the first named user, and how
 * sessions, engagement and level-gated currency metrics fill the send buffer. They also cover
 * renaming, restoring and Java serialization, and check end to end that the launched app's session
 * start and engagement reach the local collector. Before each test the collector is started or
 * reused, the number of bodies it already holds is noted, the app is launched, and the test waits
 * for the advertising id. Most checks compare getBufferedCount before and after a call, and work
 * posted to the main looper runs only when a test idles that looper.
 */
package com.eltenix.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BriteNo.PirateCatz.AppActivity;
import com.BriteNo.PirateCatz.Device;
import com.eltenix.collector.Collector;
import com.eltenix.core.ElteNix;
import com.eltenix.core.data.metrics.simple.SessionStart;
import com.eltenix.core.utils.DeviceUtils;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {
    private Collector collector;
    /**
     * Number of bodies the collector held when the test began. received() searches only from this
     * index on, because the collector lives for the whole process and keeps earlier tests' bodies.
     */
    private int seen;
    private ActivityController<AppActivity> app;
    /**
     * A new UserStorage for each test, since JUnit makes a new instance of the class for every
     * test method.
     */
    private final UserStorage storage = new UserStorage();

    /** The app runs, its collector listens, and the advertising id has arrived. */
    @Before
    public void launch() throws Exception {
        // Collector.start returns the already running server after its first call, so the URL is
        // used only once per process.
        collector = Collector.start(new NetworkStorage(RuntimeEnvironment.getApplication()).getUrl());
        seen = collector.received.size();
        app = Device.launch();
        // Polls every 10 ms with no time limit. The tests compare the anonymous and restored
        // users' ids with CurrentAdId, so it must be set first.
        while (DeviceUtils.CurrentAdId == null) {
            Thread.sleep(10);
        }
    }

    /** The current time, taken early in its second, so that the call that follows sees the same. */
    private static long now() throws InterruptedException {
        // Sleeps in 50 ms steps while more than 700 ms of the current second have passed, leaving
        // at least 300 ms before the next tick. At 12.850 it sleeps until about 13.000, then
        // returns.
        while (System.currentTimeMillis() % 1000 > 700) {
            Thread.sleep(50);
        }
        return DeviceUtils.getCurrentUnixTime();
    }

    @Test
    public void settingTheActiveUserMovesAnonymousDataToTheFirstNamedUser() {
        // A null id selects the anonymous user. The flag set here shows below whether flags travel
        // with that storage once it is named.
        storage.setActiveUserId(null);
        assertEquals("", storage.getActiveUserId());
        DataStorage anonymous = storage.getActiveDataStorage();
        String anonymousId = anonymous.getUserId();
        storage.setFlag(3);

        // Expected to rename the anonymous storage in place rather than make a new one, so its
        // data and flags carry over.
        storage.setActiveUserId("Alice");
        assertEquals("Alice", storage.getActiveUserId());
        assertSame(anonymous, storage.getActiveDataStorage());
        assertEquals("Alice", anonymous.getUserId());
        assertEquals(anonymousId, anonymous.getPrevUserId());
        assertTrue(storage.hasFlag(3));
        assertTrue(anonymous.getRegistrationTime() > 0);

        // An id that differs only in letter case counts as the same user and keeps the first
        // spelling. A really different id then gets a fresh storage without the flag, giving two
        // users in all.
        storage.setActiveUserId("ALICE");
        assertEquals("Alice", storage.getActiveUserId());
        storage.setActiveUserId("Bob");
        assertNotSame(anonymous, storage.getActiveDataStorage());
        assertEquals("Bob", storage.getActiveDataStorage().getUserId());
        assertFalse(storage.hasFlag(3));
        assertEquals(2, storage.getUserCount());
    }

    @Test
    public void advertisingIdRefreshRenamesOnlyTheAnonymousUserToANewId() {
        // Called only for its side effect before the active storage is read; its result is not
        // checked.
        storage.getLevel();
        DataStorage anonymous = storage.getActiveDataStorage();
        String id = anonymous.getUserId();
        // A null advertising id, and then one equal to the current id apart from case, must both
        // leave the anonymous id unchanged.
        DeviceUtils.CurrentAdId = null;
        storage.refreshAdvertisingId();
        DeviceUtils.CurrentAdId = id.toUpperCase();
        storage.refreshAdvertisingId();
        assertEquals(id, anonymous.getUserId());

        // Only a new id renames the anonymous storage, and the old id is kept as its previous id.
        DeviceUtils.CurrentAdId = "ad-id-2";
        storage.refreshAdvertisingId();
        assertEquals("ad-id-2", anonymous.getUserId());
        assertEquals(id, anonymous.getPrevUserId());

        // Once a named user owns the storage, later advertising-id changes no longer rename it.
        storage.setActiveUserId("Alice");
        DeviceUtils.CurrentAdId = "ad-id-3";
        storage.refreshAdvertisingId();
        assertEquals("Alice", anonymous.getUserId());
    }

    @Test
    public void resendingInfoSendsItAgainAndTakesTheSignedInUsersProfile() {
        storage.getLevel();
        int before = storage.getBufferedCount();
        // Expected to buffer three metrics once the main looper has run the work it posts. Without
        // a sign-in token there is no profile to take.
        storage.resendInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 3, storage.getBufferedCount());
        assertNull(ElteNix.getActivePlayer().takePeople());

        // With a token set, the GraphRequest stub answers an empty JSON profile on the main
        // looper, which the check below expects to read as gender Unknown. The finally block
        // clears the static token so later tests start signed out.
        AccessToken.setCurrentAccessToken(new AccessToken());
        try {
            storage.resendInfo();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
        assertEquals("Unknown", ElteNix.getActivePlayer().takePeople().gender);
    }

    @Test
    public void sessionStartsAfterTheTimeoutAndEngagementNeedsTimeSpent() throws Exception {
        storage.getLevel();
        DataStorage data = storage.getActiveDataStorage();
        // The timeout is subtracted from now, so both are in the same units. With now 1000 and a
        // timeout of 30, a start at 971 is kept and one at 970 is replaced by 1000.
        long timeout = SDKClient.getInstance().getNetworkStorage().getSessionTimeout();
        // Taken through now() so that the startSession calls below fall in the same second and
        // compare equal to it.
        long now = now();
        storage.startSession();
        assertEquals(now, data.getSessionStart());
        data.setSessionStart(now - timeout + 1);
        storage.startSession();
        assertEquals(now - timeout + 1, data.getSessionStart());
        data.setSessionStart(now - timeout);
        storage.startSession();
        assertEquals(now, data.getSessionStart());

        int before = storage.getBufferedCount();
        // Checks that engagement needs an activation time in the past, and that a repeat right
        // after the first sends nothing more.
        storage.sendEngagement();
        assertEquals(before, storage.getBufferedCount());
        data.setActivationTime(now - 5);
        storage.sendEngagement();
        assertEquals(before + 1, storage.getBufferedCount());
        storage.sendEngagement();
        assertEquals(before + 1, storage.getBufferedCount());
    }

    @Test
    public void currencyCountsOnlyOnceLevelResourcesAreSetAndALevelChangeClosesTheLevel() {
        storage.getLevel();
        int before = storage.getBufferedCount();
        // Before level resources are set, all three currency calls are dropped rather than
        // buffered.
        storage.trackCurrencyBalance(1, 100, "gold");
        storage.trackCurrencyEarned(1, 5, "gold");
        storage.trackCurrencySpent(1, 3, "gold");
        assertEquals(before, storage.getBufferedCount());

        // Setting the level with a resources map and true turns on currency tracking, here with an
        // empty map.
        storage.setLevel(1, new HashMap<String, Integer>(), true);
        storage.trackCurrencyBalance(1, 100, "gold");
        storage.trackCurrencyEarned(1, 5, "gold");
        storage.trackCurrencySpent(1, 3, "gold");
        assertEquals(before + 3, storage.getBufferedCount());

        // The same level again buffers nothing. Moving to level 2 buffers one metric and clears
        // the level resources, so currency calls are dropped again.
        storage.setLevel(1);
        assertEquals(before + 3, storage.getBufferedCount());
        storage.setLevel(2);
        assertEquals(before + 4, storage.getBufferedCount());
        assertEquals(2, storage.getLevel());
        assertFalse(storage.getActiveDataStorage().hasLevelResources());
        storage.trackCurrencyBalance(2, 1, "gold");
        assertEquals(before + 4, storage.getBufferedCount());
    }

    @Test
    public void renameMovesBothStoragesAndRestoredStoragesGetTheirIds() {
        storage.setActiveUserId("old");
        DataStorage data = storage.getActiveDataStorage();
        // restoreMetricsStorage stamps the storage with the given user id, so the rename can be
        // seen to move it too.
        MetricsStorage metrics = new MetricsStorage();
        storage.restoreMetricsStorage("old", metrics);
        assertEquals("old", metrics.getUserId());

        // Rename moves both the data and the metrics storage, keeps the old id as the previous id,
        // and adds no user.
        storage.renameUser("old", "new");
        assertEquals("new", storage.getActiveUserId());
        assertSame(data, storage.getActiveDataStorage());
        assertEquals("new", data.getUserId());
        assertEquals("old", data.getPrevUserId());
        assertEquals("new", metrics.getUserId());
        assertEquals("old", metrics.getPrevUserId());
        assertEquals(1, storage.getUserCount());

        DataStorage restored = new DataStorage();
        // A named storage that is restored takes the advertising id as its previous id. One
        // restored under null becomes the anonymous user, so the three users are the renamed one
        // plus these two.
        storage.restoreDataStorage("saved", restored);
        assertEquals("saved", restored.getUserId());
        assertEquals(DeviceUtils.CurrentAdId, restored.getPrevUserId());
        DataStorage anonymous = new DataStorage();
        storage.restoreDataStorage(null, anonymous);
        assertEquals(DeviceUtils.CurrentAdId, anonymous.getUserId());
        assertNull(anonymous.getPrevUserId());
        assertEquals(3, storage.getUserCount());
    }

    @Test
    public void countsAndSerialization() throws Exception {
        // The count is read again after setActiveUserId because naming a user may itself buffer
        // metrics.
        assertEquals(0, storage.getBufferedCount());
        assertEquals(0, storage.getUserCount());
        storage.setActiveUserId("Alice");
        int before = storage.getBufferedCount();
        storage.addMetric(new SessionStart(1));
        // Setting the player's age counts as the second buffered metric.
        storage.getActiveDataStorage().getPlayer().setAge(30);
        assertEquals(before + 2, storage.getBufferedCount());
        // The copy reads false, so this flag does not survive serialization, while the active
        // user, the toString state and the buffer do.
        storage.setNewInstall(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(storage);
        UserStorage copy = (UserStorage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(storage.isNewInstall());
        assertFalse(copy.isNewInstall());
        assertEquals("Alice", copy.getActiveUserId());
        assertEquals(storage.toString(), copy.toString());
        assertEquals(storage.getBufferedCount(), copy.getBufferedCount());
    }

    @Test
    public void theAppsSessionStartAndEngagementReachTheCollector() throws Exception {
        // Waits until the second has changed since now(), so some time has passed since launch
        // before the app stops; engagement needs time spent.
        long started = now();
        while (DeviceUtils.getCurrentUnixTime() == started) {
            Thread.sleep(20);
        }
        app.pause().stop();
        // Polls up to 250 times, 20 ms apart (about 5 s of sleep), running main-looper work each
        // round and stopping early once both types are seen.
        for (int i = 0; i < 250 && !(received("SessionStart") && received("UserEngagement")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(received("SessionStart"));
        assertTrue(received("UserEngagement"));
    }

    private boolean received(String type) {
        // By index: the collector may add a batch meanwhile, which would end a sublist's iterator.
        for (int i = seen; i < collector.received.size(); i++) {
            // Matches the text "type":"X" exactly, so a body with spaces around the colon would
            // not count.
            if (collector.received.get(i).contains("\"type\":\"" + type + "\"")) {
                return true;
            }
        }
        return false;
    }
}
