/*
 * Exposes native features as static methods: most forward to the splash, vibration, interstitial,
 * video, analytics, billing or Facebook-share manager, and executeGameLogic runs script text in
 * the Cocos2d-x JavaScript engine.
 */
package com.alnelix.app.manager;

import com.alnelix.app.billing.BillingManager;
import com.google.common.base.Strings;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InteractionManager {
    private static final String tag = InteractionManager.class.getName();

    /**
     * Returns without scheduling anything when the script is null or empty.
     */
    public static void  executeGameLogic(final String script) {
        if(Strings.isNullOrEmpty(script)) {
            return;
        }
        // Evaluation is queued on the Cocos2d-x GL thread, so this returns before the script runs
        // and the caller gets no result or error back.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void hideSplash() {
        SplashManager.hideSplash();
    }

    public static void vibrateShort() { VibrateManager.vibrate(); }

    /**
     * Not a pure query: InterstitialAdManager.hasInterstitialAd also sends trigger events, and
     * failure events when no ad is ready.
     */
    public static boolean hasInterstitialAd(int interstitialAdType) {
        return InterstitialAdManager.hasInterstitialAd(interstitialAdType);
    }

    /**
     * Goes through InterstitialAdManager.showInterstitialAd, which adds failure analytics that a
     * direct tryShowAd call skips.
     */
    public static boolean showInterstitialAd(int interstitialAdType) {
        return InterstitialAdManager.showInterstitialAd(interstitialAdType);
    }

    public static void checkInterstitialAd() { InterstitialAdManager.checkInterstitialAd(); }

    public static boolean showVideoAd(int videoAdType) { return VideoAdManager.showRewardVideo(videoAdType); }

    public static void  checkVideoAd() { VideoAdManager.checkVideoAdReady(); }

    public static void sendAppsFlyerEvent(String eventName) { AnalyticsReporter.sendAppsFlyerEvent(eventName); }

    // send app event to the backend associated with the umeng account
    public static void sendUMengEvent(String eventKey, String eventContent) { AnalyticsReporter.sendUMengEvent(eventKey, eventContent); }

    /**
     * Each billing method fetches BillingManager.getInstance() at call time rather than holding a
     * reference.
     */
    public static void clientTransactionReady() { BillingManager.getInstance().onGameClientReady(); }

    public static void launchBillingFlow(String sku) { BillingManager.getInstance().launchBillingFlow(sku); }

    public static void finishPurchasedTransaction(String sku) { BillingManager.getInstance().finishPurchasedTransaction(sku); }

    public static boolean hasAcknowledgedSubs(String sku) { return BillingManager.getInstance().hasAcknowledgedSubs(sku); }

    public static void facebookShareStickman() {
	    FacebookShareManager.shareStickmanPage();
    } 
    
    public static void facebookShareGaltetecGame(){
		FacebookShareManager.shareStudioPage();
	}

    public static void showAdTestComponent(){ }

    public static void sendFacebookEvent(String facebookEvent){}
}
