/*
 * Wraps the FairBid SDK for interstitial and rewarded ads. It requests ads per placement, shows
 * the first ready placement in scheduler order, and turns SDK listener events into the app's
 * callbacks and AppsFlyer events. setListeners has to run before events can arrive;
 * PlacementScheduler.initialize calls it right after starting the SDK. Each show call stores its
 * callback, and later listener events go to that callback until the next show call replaces it.
 * Shown ads are reported with revenue data, and a show request with no ready placement reports an
 * empty error event.
 */
package com.galtetec.ads.fyber;

import android.util.Log;

import androidx.annotation.NonNull;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.galtetec.ads.callback.InterstitialCallback;
import com.galtetec.ads.callback.RewardedCallback;
import com.galtetec.appsflyersdk.tracking.AppsFlyerTracker;
import com.galtetec.common.app.AppContextProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Fyber SDK 管理类
// 设置监听器
// 广告请求
// 广告上报

public class FyberManager {

    private static FyberManager instance;
    /**
     * Log tag used by every log line in this class.
     */
    private final String networkName = "fyber";
    /**
     * Written by showInterstitial and read by the interstitial listener, so only one interstitial
     * caller is tracked at a time.
     */
    private InterstitialCallback interstitialCallback;
    /**
     * Written by showRewarded and read by the rewarded listener; a later show call replaces it.
     */
    private RewardedCallback rewardedCallback;

    public static FyberManager getInstance() {
        if (instance == null) {
            instance = new FyberManager();
        }
        return instance;
    }

    // 设置广告监听器
    public void setListeners() {
        // Availability and request events are ignored here, because PlacementScheduler polls
        // availability on its own.
        Interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAvailable(@NonNull String placementId) {

            }

            @Override
            public void onUnavailable(@NonNull String placementId) {

            }

            @Override
            public void onRequestStart(@NonNull String placementId) {

            }

            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {

                // 成交上报
                reportImpression(impressionData, "fyber_intl_pingback");

                // 回调
                interstitialCallback.onShown();
            }

            @Override
            public void onClick(@NonNull String placementId) {
                // Clicks are only logged, not forwarded to the callback.
                Log.e(networkName, "onClick");
            }

            @Override
            public void onHide(@NonNull String placementId) {

                // 回调
                interstitialCallback.onHidden();
            }

            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                // 回调
                interstitialCallback.onShowFailed(placementId);
            }
        });

        Rewarded.setRewardedListener(new RewardedListener() {
            @Override
            public void onAvailable(@NonNull String placementId) {

            }

            @Override
            public void onUnavailable(@NonNull String placementId) {

            }

            @Override
            public void onRequestStart(@NonNull String placementId) {

            }

            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {

                // 成交上报
                reportImpression(impressionData, "fyber_rwd_pingback");

                // 回调
                rewardedCallback.onShown();
            }

            // Rewarded click and hide are not forwarded; the caller learns that the ad ended
            // through onCompletion instead.
            @Override
            public void onClick(@NonNull String placementId) {

            }

            @Override
            public void onHide(@NonNull String placementId) {

            }

            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {

                // 回调
                rewardedCallback.onShowFailed(placementId);
            }

            @Override
            public void onCompletion(@NonNull String placementId, boolean completed) {
                // onCompleted is called on every completion, and onRewarded runs before it only
                // when completed is true; for example, completed=false yields just onCompleted.
                if (completed) {
                    // 回调
                    rewardedCallback.onRewarded();
                }

                // 回调
                rewardedCallback.onCompleted();
            }
        });
    }

    // 缓存插页广告
    public void requestInterstitial(String placement) {
        Log.e(networkName, "缓存插页:" + placement);

        // Only starts the fetch; its result is not awaited, and the scheduler sees it on its next
        // availability poll.
        Interstitial.request(placement);
    }

    // 显示插页广告
    public void showInterstitial(InterstitialCallback callback) {
        // The callback is stored before any placement is chosen, so it replaces the earlier one
        // even when nothing gets shown.
        this.interstitialCallback = callback;

        boolean result = false;
        List<String> interstitialPlacements = PlacementScheduler.getInstance().getInterstitialPlacements();
        // Placements are tried in the order they were added, and only the first available one is
        // shown, on the current activity; for example, with [A, B] where only B is cached, B is
        // shown.
        for (String placement : interstitialPlacements) {
            if (isInterstitialAvailable(placement)) {
                result = true;
                Interstitial.show(placement, AppContextProvider.getActivity());
                break;
            }
        }

        // 上报无合适广告
        reportShowError(result, "fyber_intl_show_error");
    }

    // 检查插页广告
    public boolean isInterstitialAvailable(String placement) {
        return Interstitial.isAvailable(placement);
    }

    // 缓存激励广告
    public void requestRewarded(String placement) {
        Log.e(networkName, "缓存激励:" + placement);

        Rewarded.request(placement);
    }

    // 显示激励广告
    public void showRewarded(RewardedCallback callback) {
        // Same steps as showInterstitial: store the callback, show the first available placement,
        // or else send an error event.
        this.rewardedCallback = callback;

        boolean result = false;
        List<String> rewardedPlacements = PlacementScheduler.getInstance().getRewardedPlacements();
        for (String placement : rewardedPlacements) {
            if (isRewardedAvailable(placement)) {
                result = true;
                Rewarded.show(placement, AppContextProvider.getActivity());
                break;
            }
        }

        // 上报无合适广告
        reportShowError(result, "fyber_rwd_show_error");
    }

    // 检查激励广告
    public boolean isRewardedAvailable(String placement) {
        return Rewarded.isAvailable(placement);
    }

    // 上报成交信息
    private static void reportImpression(ImpressionData impressionData, String eventName) {

        // Copies the SDK impression fields into a fresh map and logs it to AppsFlyer under the
        // given event name, interstitial or rewarded.
        Map<String, Object> ev = new HashMap<>();
        ev.put("advertiserDomain", impressionData.getAdvertiserDomain());
        ev.put("campaignId", impressionData.getCampaignId());
        ev.put("countryCode", impressionData.getCountryCode());
        ev.put("creativeId", impressionData.getCreativeId());
        ev.put("currency", impressionData.getCurrency());
        ev.put("demandSource", impressionData.getDemandSource());
        ev.put("impressionDepth", impressionData.getImpressionDepth());
        ev.put("impressionId", impressionData.getImpressionId());
        // Net payout is scaled by 1,000,000 into micros; for example, 0.0025 becomes about 2500.
        ev.put("valueMicros", impressionData.getNetPayout() * 1000000);
        ev.put("networkInstanceId", impressionData.getNetworkInstanceId());
        ev.put("placementType", impressionData.getPlacementType());
        ev.put("precisionType", impressionData.getPriceAccuracy());
        // The rendering SDK name is mapped to a fixed display name, so reports group by network.
        ev.put("Network", normalizeNetworkName(impressionData.getRenderingSdk()));
        ev.put("renderingSDKVersion", impressionData.getRenderingSdkVersion());
        ev.put("variantId", impressionData.getVariantId());
        // Every impression event is tagged "Fyber" here, whichever network rendered the ad.
        ev.put("ad_type", "Fyber");

        AppsFlyerTracker.getInstance().logEvent(AppContextProvider.getActivity(), ev, eventName);
    }

    // 规范化网络名称
    private static String normalizeNetworkName(String network) {
        // Matching is a case-insensitive substring test in a fixed order, and the first hit wins;
        // for example, "UnityAds" lowercases to "unityads" and returns "Unity".
        String name = network.toLowerCase();
        if (name.contains("unity")) {
            return "Unity";
        }

        if (name.contains("facebook")) {
            return "Facebook";
        }

        if (name.contains("applovin")) {
            return "Applovin";
        }

        if (name.contains("ironsource")) {
            return "IronSource";
        }

        if (name.contains("pangle")) {
            return"Pangle";
        }

        if (name.contains("vungle")) {
            return "Vungle";
        }

        if (name.contains("admob")) {
            return "Admob";
        }

        if (name.contains("tapjoy")) {
            return "Tapjoy";
        }

        if (name.contains("adcolony")) {
            return "AdColony";
        }

        if (name.contains("mintegral")) {
            return "Mintegral";
        }

        if (name.contains("inmobi")) {
            return "Inmobi";
        }

        // With no match, the lowercased input comes back; for example, "MyNet" returns "mynet".
        return name;
    }

    // 上报无合适广告
    public void reportShowError(boolean result, String eventName) {
        // Returns at once when an ad was shown; otherwise it sends an event with no parameters,
        // and the event name alone carries the meaning.
        if (result) return;

        Map<String, Object> ev = new HashMap<>();
        AppsFlyerTracker.getInstance().logEvent(AppContextProvider.getActivity(), ev, eventName);
    }
}
