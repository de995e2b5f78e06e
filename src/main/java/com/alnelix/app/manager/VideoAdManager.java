/*
 * Shows a rewarded video through AdFacade and passes each ad event back to the game's JavaScript
 * on the GL thread, tagged with the video type. showRewardVideo is the entry point: it records a
 * click, tries to show, and records a display failure when the ad is not ready or showing throws.
 * Each analytics event is sent twice, once for the given type and once for 999. currentVideoType
 * is the only shared state: set just before showRewarded and read by every callback.
 */
package com.alnelix.app.manager;

import android.util.Log;

import com.alnelix.app.billing.util.AdUnitNames;
import com.galtetec.ads.callback.RewardedCallback;
import com.galtetec.ads.fyber.AdFacade;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VideoAdManager {
    private static final String TAG = VideoAdManager.class.getName();
    /**
     * Volatile because callbacks may run on other threads; it holds -1 until the first show, and
     * callbacks read it, not the argument, so they report whichever type was shown most recently.
     */
    private static volatile int currentVideoType = -1;

    public static boolean showRewardVideo(int videoType) {
        AnalyticsReporter.sendVideoClickEventByType(videoType);
        AnalyticsReporter.sendVideoClickEventByType(999);
        boolean isCalled = tryShowVideoAd(videoType);
        if (!isCalled) {
            AnalyticsReporter.sendVideoDisplayFailEventByType(videoType);
            AnalyticsReporter.sendVideoDisplayFailEventByType(999);
        }
        // True means only that a show was requested; whether it displayed or rewarded arrives
        // later through the callbacks.
        return isCalled;
    }

    /**
     * Only logs readiness; it returns nothing and changes no state.
     */
    public static void checkVideoAdReady() {
        if (AdFacade.getInstance().isRewardedReady()) {
            Log.d(TAG, "checkVideoAd result, ad is ready.");
        } else {
            Log.d(TAG, "checkVideoAd result, ad is not ready.");
        }
    }

    private static boolean tryShowVideoAd(int videoType) {
        Log.d(TAG, "tryShowAd, and videoType: " + videoType);
        // Not ready returns false before any event is set up, so showRewardVideo records a plain
        // display failure, e.g. type 3 gives failure events for 3 and 999.
        if (!AdFacade.getInstance().isRewardedReady()) {
            Log.d(TAG, "showAd failed, ad not ready.");
            return false;
        }
        try {
            currentVideoType = videoType;
            String videoUnitType = AdUnitNames.getVideoUnitName(videoType);

            Log.d(TAG, "fyberAd showReward, videoType is: " + videoType + ", videoUnitType is: " + videoUnitType);
            AdFacade.getInstance().showRewarded(new RewardedCallback() {
                @Override
                public void onShowFailed(String error) {
                    // A failed show tells the script not to reward, and unlike shown and rewarded,
                    // it sends no analytics here.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onVideoAdDontReward(" + currentVideoType + ")");
                        }
                    });

                    Log.d(TAG, "onShowError don`t reward: " + currentVideoType);
                }

                @Override
                public void onShown() {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onVideoAdDisplayed(" + currentVideoType + ")");
                        }
                    });

                    AnalyticsReporter.sendVideoDisplayedEventByType(currentVideoType);
                    AnalyticsReporter.sendVideoDisplayedEventByType(999);

                    Log.d(TAG, "onShow displayed: " + currentVideoType);
                }

                @Override
                public void onRewarded() {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onVideoAdReward(" + currentVideoType + ")");
                        }
                    });

                    AnalyticsReporter.sendVideoRewardEventByType(currentVideoType);
                    AnalyticsReporter.sendVideoRewardEventByType(999);

                    Log.d(TAG, "onReward: " + currentVideoType);
                }

                @Override
                public void onCompleted() {
                    // Completion is passed to the script as the ad being closed.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onVideoAdClosed(" + currentVideoType + ")");
                        }
                    });

                    Log.d(TAG, "onClosed: " + currentVideoType);
                }
            });
            return true;
        } catch (Throwable e) {
            AnalyticsReporter.sendVideoDisplayFailEventByTypeWithSuffix(videoType, "_show_throw_exception");
            AnalyticsReporter.sendVideoDisplayFailEventByTypeWithSuffix(999, "_show_throw_exception");

            Log.d(TAG, "showAd failed, ad show with exception.");
            return false;
        }
    }
}
