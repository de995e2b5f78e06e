/*
 * Gives callers one entry point for ad readiness checks and show requests. Readiness is true as
 * soon as any placement registered with PlacementScheduler reports a cached ad through
 * FyberManager. Show calls go straight to FyberManager, which picks the placement and keeps the
 * callback for later listener events.
 */
package com.galtetec.ads.fyber;

import com.galtetec.ads.callback.InterstitialCallback;
import com.galtetec.ads.callback.RewardedCallback;

import java.util.List;

public class AdFacade {

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static AdFacade instance;

    public static AdFacade getInstance() {
        if (instance == null) {
            instance = new AdFacade();
        }
        return instance;
    }

    // 检查插页广告
    public boolean isInterstitialReady() {
        List<String> interstitialPlacements = PlacementScheduler.getInstance().getInterstitialPlacements();

        // Placement order does not matter here, because any single hit returns true; an empty list
        // returns false.
        for (String placement : interstitialPlacements) {
            if (FyberManager.getInstance().isInterstitialAvailable(placement)) {
                return true;
            }
        }

        return false;
    }

    // 检查激励广告
    public boolean isRewardedReady() {
        List<String> rewardedPlacements = PlacementScheduler.getInstance().getRewardedPlacements();

        for (String placement : rewardedPlacements) {
            if (FyberManager.getInstance().isRewardedAvailable(placement)) {
                return true;
            }
        }

        return false;
    }

    // 显示激励广告
    public void showRewarded(RewardedCallback callback) {
        FyberManager.getInstance().showRewarded(callback);
    }

    // 显示插页广告
    public void showInterstitial(InterstitialCallback callback) {
        FyberManager.getInstance().showInterstitial(callback);
    }
}
