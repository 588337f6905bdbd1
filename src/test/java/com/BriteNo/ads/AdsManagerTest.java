/*
 * Robolectric tests for AdsManager's caching and showing, called through its static methods after
 * a real launch. Assertions check the order of AdsManager.TAG log lines that name a location, so
 * both the sequence and the message text are fixed. Idling the main looper runs the posted load
 * callbacks that move the sequence forward.
 */
package com.BriteNo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.BriteNo.PirateCatz.AppActivity;
import com.BriteNo.PirateCatz.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /** AdsManager's log lines that name a location, in order. */
    private static List<String> locationLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdsManager.TAG)) {
            // Only lines containing "location: " are kept, which leaves out any other AdsManager
            // output.
            if (item.msg.contains("location: ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cacheAdsLoadsOneAtATimeInterstitialsFirstAndCallbacksAdvance() {
        AppActivity activity = Device.launch().get();
        AdsManager.CacheAds("admob", "x", "y");
        // Empty entries in "a,,b," are skipped, so only a and b load, and they load before the
        // reward location r.
        AdsManager.CacheAds("chartboost", "a,,b,", "r");
        // Before idling only the first load has begun; each next load waits for the callback of
        // the one before it.
        assertEquals(Arrays.asList("loadCache location: a"), locationLog());

        idle();
        assertEquals(Arrays.asList("loadCache location: a", "didCacheInterstitial location: a",
                "loadCache location: b", "didCacheInterstitial location: b",
                "loadCacheReward location: r", "didCacheRewardedVideo location: r"), locationLog());

        ShadowLog.reset();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network every load fails with INTERNET_UNAVAILABLE, and a failure still
        // moves on to the reward load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdsManager.CacheAds("chartboost", "c", "s");
        idle();
        assertEquals(Arrays.asList("loadCache location: c",
                "didFailToLoadInterstitial location: c, REQUEST FAILED: INTERNET_UNAVAILABLE",
                "loadCacheReward location: s",
                "didFailToLoadRewardedVideo location: s, REQUEST FAILED: INTERNET_UNAVAILABLE"), locationLog());
        // A location whose load failed reports that it can't be shown.
        assertFalse(AdsManager.CanShowAds("chartboost", "c"));
        idle();
    }

    @Test
    public void adsShowOnceCachedTakeBackAndARewardReachesTheGame() {
        AppActivity activity = Device.launch().get();
        // Nothing is cached yet; after the two Show calls and an idle, menu and coins also become
        // showable even though they were only queried.
        assertFalse(AdsManager.CanShowAds("chartboost", "menu"));
        assertFalse(AdsManager.CanShowRewardAds("chartboost", "coins"));
        AdsManager.ShowAds("chartboost", "pause");
        AdsManager.ShowRewardAds("chartboost", "lives");
        // A provider name other than "chartboost" reports false.
        assertFalse(AdsManager.CanShowAds("other", "menu"));
        idle();
        assertTrue(AdsManager.CanShowAds("chartboost", "menu"));
        assertTrue(AdsManager.CanShowAds("chartboost", "pause"));
        assertTrue(AdsManager.CanShowRewardAds("chartboost", "coins"));
        assertTrue(AdsManager.CanShowRewardAds("chartboost", "lives"));

        AdsManager.ShowAds("chartboost", "menu");
        // An open interstitial takes the back press, so the activity doesn't finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        AdsManager.ShowRewardAds("chartboost", "coins");
        idle();
        // After idling, the finished rewarded video logs its reward of 1.
        assertTrue(locationLog().contains("didCompleteRewardedVideo location: coins, reward: 1"));
        // The reward ad takes the first back press, and the second reaches the activity and
        // finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
