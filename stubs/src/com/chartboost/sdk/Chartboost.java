/*
 * Stand-in for the Chartboost ads SDK (no ad service here). It serves a blank ad for each location it
 * is asked to cache and reports the outcome to the delegate on the main looper: the load fails when
 * the device has no network connection. A cached location can be shown once; the shown ad stays open
 * until a back press closes it, and a shown rewarded video reports its completion with a reward of 1.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;

public class Chartboost {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final HashSet<String> interstitials = new HashSet<String>();
    private static final HashSet<String> rewardedVideos = new HashSet<String>();
    private static Context context;
    private static ChartboostDelegate delegate;
    private static boolean adOpen = false;

    /**
     * The app id and signature are ignored, whereas the real SDK starts its session with them.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        context = activity.getApplicationContext();
    }

    /**
     * Lifecycle calls do nothing here, unlike the real SDK, which tracks the activity through
     * them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Closes an open ad and answers true; answers false when no ad is open. */
    public static boolean onBackPressed() {
        boolean wasOpen = adOpen;
        adOpen = false;
        return wasOpen;
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        adOpen = interstitials.remove(location);
    }

    public static void showRewardedVideo(final String location) {
        adOpen = rewardedVideos.remove(location);
        if (adOpen) {
            main.post(new Runnable() {
                public void run() {
                    // Posted at once, before any back press, whereas the real SDK reports
                    // completion only after the video has played.
                    delegate.didCompleteRewardedVideo(location, 1);
                }
            });
        }
    }

    private static void cache(final String location, final boolean rewarded) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        main.post(new Runnable() {
            public void run() {
                CBError.CBImpressionError error = CBError.CBImpressionError.INTERNET_UNAVAILABLE;
                if (rewarded && online) {
                    rewardedVideos.add(location);
                    delegate.didCacheRewardedVideo(location);
                } else if (rewarded) {
                    delegate.didFailToLoadRewardedVideo(location, error);
                } else if (online) {
                    interstitials.add(location);
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, error);
                }
            }
        });
    }
}
