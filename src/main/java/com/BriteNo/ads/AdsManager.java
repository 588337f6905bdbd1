/*
 * Wraps the Chartboost SDK as a single shared instance that pre-loads and shows interstitial and
 * rewarded-video ads, with static entry points that forward to that instance. Locations to
 * pre-load wait in two static queues and are requested one at a time. loadCache asks the SDK for
 * the head of the interstitial queue, or for the rewarded head when the interstitial queue is
 * empty, and sets isLoad until a delegate callback reports success or failure. That callback drops
 * the queue head and starts the next request. Init must run first so the delegate is registered.
 */
package com.BriteNo.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Vector;

public class AdsManager {
	////////////////////////////////////////////////////////////////////////////
	//
	// Variable Definitions
	//
	////////////////////////////////////////////////////////////////////////////

	public static final String TAG = "KPPAdsManager";

	private static volatile AdsManager instance = null;

	/**
	 * Interstitial locations waiting to load; only element 0 is ever requested, and duplicates are
	 * kept, so a location queued twice is requested twice.
	 */
	private static Vector<String> vCache = new Vector<String>();
	/**
	 * Rewarded-video locations waiting to load, handled the same way as vCache but only once
	 * vCache is empty.
	 */
	private static Vector<String> vCacheReward = new Vector<String>();
    /**
     * True while a cache request started by loadCache is outstanding; only the four load callbacks
     * clear it, so each new request waits for the previous one to finish.
     */
    private static boolean isLoad = false;

    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate(){
        @Override
        public void didCacheInterstitial(final String location) {
            Log.i(TAG, "didCacheInterstitial location: " + location);
            // The flag is cleared before loadCache so the next request can start; index 0 is
            // dropped because loadCache only ever requests vCache.get(0), so with queue [a, b]
            // this removes a and requests b.
            isLoad = false;
            if (vCache.size() > 0) {
                vCache.removeElementAt(0);
                AdsManager.getInstance().loadCache();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadInterstitial location: " + location + ", REQUEST FAILED: " + error);
            isLoad = false;
            if (vCache.size() > 0) {
                vCache.removeElementAt(0);
                AdsManager.getInstance().loadCache();
            }
        }

        @Override
        public void didCacheRewardedVideo(final String location) {
            Log.i(TAG, "didCacheRewardedVideo location: " + location);
            isLoad = false;
            // Dropping the rewarded head assumes this callback answers vCacheReward.get(0), the
            // only rewarded location loadCache requests.
            if (vCacheReward.size() > 0) {
                vCacheReward.removeElementAt(0);
                AdsManager.getInstance().loadCache();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadRewardedVideo location: " + location + ", REQUEST FAILED: " + error);
            isLoad = false;
            if (vCacheReward.size() > 0) {
                vCacheReward.removeElementAt(0);
                AdsManager.getInstance().loadCache();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, "didCompleteRewardedVideo location: " + location + ", reward: " + reward);
            // Completion changes no queue; it only reports the reward to native code.
            AdsManager.getInstance().onCompleteRewardedVideo();
        }
    };

    /**
     * Implemented in native code through JNI; if no implementation is linked when a rewarded video
     * completes, the call throws UnsatisfiedLinkError.
     */
    public native void onCompleteRewardedVideo();

	////////////////////////////////////////////////////////////////////////////
	//
	// Class Constructor Definition
	//
	////////////////////////////////////////////////////////////////////////////
	public static AdsManager getInstance() {
		// Use the double-checked locking pattern for effiency
		if (instance == null) {
			synchronized (AdsManager.class) {
				// Check if a different thread created the instance before this
				// thread entered the synchronized block.
				if (instance == null) {
					instance = new AdsManager();
				}
			}
		}
		return instance;
	}
	
	public static void CacheAds(String type_ads, String interstitial, String rewarded) {
		getInstance().cacheAds(type_ads, interstitial, rewarded);
	}
	
	public static boolean CanShowAds(String type_ads, String ads) {
		return getInstance().canShowAds(type_ads, ads);
	}
	
	public static void ShowAds(String type_ads, String ads) {
		getInstance().showAds(type_ads, ads);
	}
	
	public static boolean CanShowRewardAds(String type_ads, String ads) {
		return getInstance().canShowRewardAds(type_ads, ads);
	}
	
	public static void ShowRewardAds(String type_ads, String ads) {
		getInstance().showRewardAds(type_ads, ads);
	}

	private AdsManager() {
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods Definition
	//
	////////////////////////////////////////////////////////////////////////////
	public void Init(Activity activity, Context context) {
        // The delegate set below is the only thing that clears isLoad, so calling loadCache before
        // Init would leave the queues stalled after their first request.
        Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(activity);
        Chartboost.setDelegate(chartBoostDelegate);
	}

    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

	public boolean onBackPressed() {
		return Chartboost.onBackPressed();
	}

	// Cache
	private void cacheAds(String type_ads, String interstitial, String rewarded) {
		// Both lists are comma separated; an input such as "a,,b" yields an empty entry, which the
		// loops skip, and a null list throws NullPointerException.
		String[] cacheInterstitial = interstitial.split(",");
		String[] cacheRewardedVideo = rewarded.split(",");

		// A null type_ads throws NullPointerException here, and any value other than "chartboost"
		// queues nothing.
		switch (type_ads) {
			case "chartboost": {
				for (int i = 0; i < cacheInterstitial.length; i++) {
					if (!cacheInterstitial[i].isEmpty()) {
						Log.d(TAG, "cacheAds cacheInterstitial:" + cacheInterstitial[i]);
						vCache.add(cacheInterstitial[i]);
                        // Calling loadCache after each add starts a request only when none is
                        // outstanding; with "a,b" and an idle queue, a is requested and b waits
                        // for a's callback.
                        loadCache();
					}
				}
				for (int i = 0; i < cacheRewardedVideo.length; i++) {
					if (!cacheRewardedVideo[i].isEmpty()) {
						Log.d(TAG, "cacheAds cacheRewardedVideo:" + cacheRewardedVideo[i]);
                        vCacheReward.add(cacheRewardedVideo[i]);
                        loadCache();
					}
				}
				break;
			}
		}
	}

	private void loadCache() {
		if (!isLoad) {
			// Interstitials take priority; the second isLoad check lets a rewarded request start
			// only when no interstitial was started in this call.
			if (vCache.size() > 0) {
                isLoad = true;
                Log.i(TAG, "loadCache location: " + vCache.get(0));
                Chartboost.cacheInterstitial(vCache.get(0));
            }
            if (!isLoad) {
                if (vCacheReward.size() > 0) {
                    isLoad = true;
                    Log.i(TAG, "loadCacheReward location: " + vCacheReward.get(0));
                    Chartboost.cacheRewardedVideo(vCacheReward.get(0));
                }
            }
		}
	}

	// Interstitial
	private boolean canShowAds(String type_ads, String ads) {
		boolean result = false;
		switch (type_ads) {
			case "chartboost": {
				// Asking also has a side effect: a missing ad is queued for loading, so repeated
				// polling for an unready location appends it again each time.
				if (Chartboost.hasInterstitial(ads)) {
					result = true;
				} else {
					// cache if has not
					vCache.add(ads);
                    loadCache();
				}
				break;
			}
		}

		return result;
	}

	/**
	 * The boolean result is dropped by the static ShowAds wrapper.
	 */
	private boolean showAds(String type_ads, String ads) {
		boolean result = false;
		switch (type_ads) {
			case "chartboost": {
				if (Chartboost.hasInterstitial(ads)) {
					Chartboost.showInterstitial(ads);
					result = true;
				} else {
					// cache if has not
					vCache.add(ads);
                    loadCache();
				}
				break;
			}
		}

		return result;
	}
	
	// Rewarded Video
	private boolean canShowRewardAds(String type_ads, String ads) {
		boolean result = false;
		switch (type_ads) {
			case "chartboost": {
				// Mirrors canShowAds for rewarded videos, queuing into vCacheReward when the video
				// is not ready.
				if (Chartboost.hasRewardedVideo(ads)) {
					result = true;
				} else {
					// cache if has not
					vCacheReward.add(ads);
                    loadCache();
				}
				break;
			}
		}

		return result;
	}

	private boolean showRewardAds(String type_ads, String ads) {
		boolean result = false;
		switch (type_ads) {
			case "chartboost": {
				// Shows only an already cached video; otherwise it queues the location and returns
				// false.
				if (Chartboost.hasRewardedVideo(ads)) {
					Chartboost.showRewardedVideo(ads);
					result = true;
				} else {
					// cache if has not
					vCacheReward.add(ads);
                    loadCache();
				}
				break;
			}
		}

		return result;
	}

}
