/*
 * Wraps the AdFacade interstitial ad to check readiness and show ads, reporting each step to
 * analytics through AnalyticsReporter under both the given type and the aggregate type 999.
 * hasInterstitialAd records a trigger and, when no ad is ready, a failure; showInterstitialAd
 * calls tryShowAd and records a failure when it returns false. tryShowAd stores the type in
 * currentAdType, then shows the ad with a callback that queues interactionContext.onDisplayed or
 * onClosed with the type on the Cocos2d-x GL thread.
 */
package com.alnelix.app.manager;

import android.util.Log;

import com.galtetec.ads.callback.InterstitialCallback;
import com.galtetec.ads.fyber.AdFacade;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InterstitialAdManager {
    private static final String tag = InterstitialAdManager.class.getName();

    // Has no side effect to show a real ad video.
    public static boolean hasInterstitialAd(int interstitialAdType) {
        // Each call records a trigger twice, e.g. type 2 sends intl_rwdnotchoose_trigger and then
        // intlall_trigger, each to both AppsFlyer and UMeng.
        AnalyticsReporter.sendInterstitialTriggerEventByType(interstitialAdType);
        AnalyticsReporter.sendInterstitialTriggerEventByType(999);

        boolean ready = AdFacade.getInstance().isInterstitialReady();
        if (ready) {
            Log.d(tag, "hasAd result, ad is ready");
        } else {
            AnalyticsReporter.sendInterstitialDisplayFailEventByType(interstitialAdType);
            AnalyticsReporter.sendInterstitialDisplayFailEventByType(999);
            Log.d(tag, "hasAd result, ad is not ready.");
        }
        return ready;
    }

    /**
     *  interstitial Ads should be shown carefully!
     */
    public static boolean showInterstitialAd(int interstitialAdType) {
        // When showing throws, tryShowAd has already sent the _show_throw_exception events, so a
        // type-1 failure also adds intl_skillunchange_adfail and intlall_adfail here.
        boolean shown = tryShowAd(interstitialAdType);
        if(!shown) {
            AnalyticsReporter.sendInterstitialDisplayFailEventByType(interstitialAdType);
            AnalyticsReporter.sendInterstitialDisplayFailEventByType(999);
        }
        return shown;
    }

    /**
     * Only logs readiness; it sends no analytics and returns nothing.
     */
    public static void checkInterstitialAd() {
        if (AdFacade.getInstance().isInterstitialReady()) {
            Log.d(tag, "checkInterstitialAd result, ad is ready");
        } else {
            Log.d(tag, "checkInterstitialAd result, ad is not ready.");
        }
    }

    /**
     * -1 until tryShowAd finds a ready ad; volatile so the latest write is visible across threads.
     */
    private static volatile int currentAdType = -1;
    public static boolean tryShowAd(final int interstitialAdType){
        Log.d(tag, "tryShowAd, and interstitialAdType: " + interstitialAdType);
        if(!AdFacade.getInstance().isInterstitialReady()) {
            Log.d(tag, "showAd failed, ad not ready.");
            return false;
        }

        try {
            Log.d(tag, "showAd, interstitialAdType is: " + interstitialAdType);
            // Set before showInterstitial, so it keeps the type even when the show call throws.
            currentAdType = interstitialAdType;
            AdFacade.getInstance().showInterstitial(new InterstitialCallback() {
                @Override
                public void onShown() {
                    // Cocos2dx Js callback to the script
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the call text by concatenation, so type 2 evaluates
                            // interactionContext.onDisplayed(2).
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onDisplayed(" + interstitialAdType + ")");
                        }
                    });
                    AnalyticsReporter.sendInterstitialDisplayedEventByType(interstitialAdType);
                    AnalyticsReporter.sendInterstitialDisplayedEventByType(999);
                    Log.d(tag, "onShow displayed: " + interstitialAdType);
                }

                @Override
                public void onShowFailed(String placementId) {
                    // Only logs: no script callback and no analytics are sent from this path.
                    Log.d(tag, "on interstitialAd video error: " + interstitialAdType);
                }

                @Override
                public void onHidden() {
                    // Cocos2dx Js callback to the script
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("interactionContext.onClosed(" + interstitialAdType + ")");
                        }
                    });
                    Log.d(tag, "onClosed: " + interstitialAdType);
                }
            });
        } catch (Throwable t) {
            AnalyticsReporter.sendInterstitialDisplayFailEventByTypeWithSuffix(interstitialAdType, "_show_throw_exception");
            AnalyticsReporter.sendInterstitialDisplayFailEventByTypeWithSuffix(999, "_show_throw_exception");
            Log.d(tag, "showAd failed, ad show with exception.");
            return false;
        }

        // True means showInterstitial returned without throwing; the onShown callback is what
        // reports the ad as displayed.
        return true;
    }
}
