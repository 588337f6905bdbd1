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
    private int seen;
    private ActivityController<AppActivity> app;
    private final f storage = new f();

    /** The app runs, its collector listens, and the advertising id has arrived. */
    @Before
    public void launch() throws Exception {
        collector = Collector.start(new NetworkStorage(RuntimeEnvironment.getApplication()).getUrl());
        seen = collector.received.size();
        app = Device.launch();
        while (DeviceUtils.CurrentAdId == null) {
            Thread.sleep(10);
        }
    }

    /** The current time, taken early in its second, so that the call that follows sees the same. */
    private static long now() throws InterruptedException {
        while (System.currentTimeMillis() % 1000 > 700) {
            Thread.sleep(50);
        }
        return DeviceUtils.getCurrentUnixTime();
    }

    @Test
    public void settingTheActiveUserMovesAnonymousDataToTheFirstNamedUser() {
        storage.a((String) null);
        assertEquals("", storage.e());
        DataStorage anonymous = storage.j();
        String anonymousId = anonymous.getUserId();
        storage.b(3);

        storage.a("Alice");
        assertEquals("Alice", storage.e());
        assertSame(anonymous, storage.j());
        assertEquals("Alice", anonymous.getUserId());
        assertEquals(anonymousId, anonymous.getPrevUserId());
        assertTrue(storage.a(3));
        assertTrue(anonymous.getRegistrationTime() > 0);

        storage.a("ALICE");
        assertEquals("Alice", storage.e());
        storage.a("Bob");
        assertNotSame(anonymous, storage.j());
        assertEquals("Bob", storage.j().getUserId());
        assertFalse(storage.a(3));
        assertEquals(2, storage.l());
    }

    @Test
    public void advertisingIdRefreshRenamesOnlyTheAnonymousUserToANewId() {
        storage.f();
        DataStorage anonymous = storage.j();
        String id = anonymous.getUserId();
        DeviceUtils.CurrentAdId = null;
        storage.a();
        DeviceUtils.CurrentAdId = id.toUpperCase();
        storage.a();
        assertEquals(id, anonymous.getUserId());

        DeviceUtils.CurrentAdId = "ad-id-2";
        storage.a();
        assertEquals("ad-id-2", anonymous.getUserId());
        assertEquals(id, anonymous.getPrevUserId());

        storage.a("Alice");
        DeviceUtils.CurrentAdId = "ad-id-3";
        storage.a();
        assertEquals("Alice", anonymous.getUserId());
    }

    @Test
    public void resendingInfoSendsItAgainAndTakesTheSignedInUsersProfile() {
        storage.f();
        int before = storage.g();
        storage.b();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 3, storage.g());
        assertNull(ElteNix.getActivePlayer().takePeople());

        AccessToken.setCurrentAccessToken(new AccessToken());
        try {
            storage.b();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
        assertEquals("Unknown", ElteNix.getActivePlayer().takePeople().gender);
    }

    @Test
    public void sessionStartsAfterTheTimeoutAndEngagementNeedsTimeSpent() throws Exception {
        storage.f();
        DataStorage data = storage.j();
        long timeout = SDKClient.getInstance().getNetworkStorage().getSessionTimeout();
        long now = now();
        storage.c();
        assertEquals(now, data.getSessionStart());
        data.setSessionStart(now - timeout + 1);
        storage.c();
        assertEquals(now - timeout + 1, data.getSessionStart());
        data.setSessionStart(now - timeout);
        storage.c();
        assertEquals(now, data.getSessionStart());

        int before = storage.g();
        storage.d();
        assertEquals(before, storage.g());
        data.setActivationTime(now - 5);
        storage.d();
        assertEquals(before + 1, storage.g());
        storage.d();
        assertEquals(before + 1, storage.g());
    }

    @Test
    public void currencyCountsOnlyOnceLevelResourcesAreSetAndALevelChangeClosesTheLevel() {
        storage.f();
        int before = storage.g();
        storage.a(1, 100, "gold");
        storage.b(1, 5, "gold");
        storage.c(1, 3, "gold");
        assertEquals(before, storage.g());

        storage.a(1, new HashMap<String, Integer>(), true);
        storage.a(1, 100, "gold");
        storage.b(1, 5, "gold");
        storage.c(1, 3, "gold");
        assertEquals(before + 3, storage.g());

        storage.c(1);
        assertEquals(before + 3, storage.g());
        storage.c(2);
        assertEquals(before + 4, storage.g());
        assertEquals(2, storage.f());
        assertFalse(storage.j().hasLevelResources());
        storage.a(2, 1, "gold");
        assertEquals(before + 4, storage.g());
    }

    @Test
    public void renameMovesBothStoragesAndRestoredStoragesGetTheirIds() {
        storage.a("old");
        DataStorage data = storage.j();
        MetricsStorage metrics = new MetricsStorage();
        storage.a("old", metrics);
        assertEquals("old", metrics.getUserId());

        storage.a("old", "new");
        assertEquals("new", storage.e());
        assertSame(data, storage.j());
        assertEquals("new", data.getUserId());
        assertEquals("old", data.getPrevUserId());
        assertEquals("new", metrics.getUserId());
        assertEquals("old", metrics.getPrevUserId());
        assertEquals(1, storage.l());

        DataStorage restored = new DataStorage();
        storage.a("saved", restored);
        assertEquals("saved", restored.getUserId());
        assertEquals(DeviceUtils.CurrentAdId, restored.getPrevUserId());
        DataStorage anonymous = new DataStorage();
        storage.a(null, anonymous);
        assertEquals(DeviceUtils.CurrentAdId, anonymous.getUserId());
        assertNull(anonymous.getPrevUserId());
        assertEquals(3, storage.l());
    }

    @Test
    public void countsAndSerialization() throws Exception {
        assertEquals(0, storage.g());
        assertEquals(0, storage.l());
        storage.a("Alice");
        int before = storage.g();
        storage.a(new SessionStart(1));
        storage.j().getPlayer().setAge(30);
        assertEquals(before + 2, storage.g());
        storage.a(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(storage);
        f copy = (f) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(storage.k());
        assertFalse(copy.k());
        assertEquals("Alice", copy.e());
        assertEquals(storage.toString(), copy.toString());
        assertEquals(storage.g(), copy.g());
    }

    @Test
    public void theAppsSessionStartAndEngagementReachTheCollector() throws Exception {
        long started = now();
        while (DeviceUtils.getCurrentUnixTime() == started) {
            Thread.sleep(20);
        }
        app.pause().stop();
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
            if (collector.received.get(i).contains("\"type\":\"" + type + "\"")) {
                return true;
            }
        }
        return false;
    }
}
