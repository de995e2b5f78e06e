/*
 * Starts the FairBid SDK, holds the ordered interstitial and rewarded placement lists, and keeps
 * ads cached by polling. After startQuery, a Handler runs a poll right away and then about every
 * 30 seconds. Each poll checks every placement and requests an ad for each one that has none. The
 * calls are meant to go initialize, then the add methods, then startQuery, chained because each
 * returns this. initialize replaces both lists with empty ones, so placements added before it are
 * dropped.
 */
package com.galtetec.ads.fyber;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fyber.FairBid;
import com.galtetec.common.app.AppContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 初始化SDK
// 配置广告位
// 使用Handler定时查询广告
// 没有缓存的广告位自动发起请求

public class PlacementScheduler {

    /**
     * Delay before the next poll is queued; the first poll runs immediately on startQuery.
     */
    private int queryIntervalMs = 30_000;

    private List<String> interstitialPlacements;
    private List<String> rewardedPlacements;

    private static PlacementScheduler instance;

    public static PlacementScheduler getInstance() {
        if (instance == null) {
            instance = new PlacementScheduler();
        }
        return instance;
    }

    public PlacementScheduler initialize(String appId) {
        // Starting the SDK and setting the listeners happen together here, so FyberManager gets
        // events only after this call.
        FairBid.start(appId, AppContextProvider.getActivity());
        FyberManager.getInstance().setListeners();
        this.initPlacements();

        return this;
    }

    private void initPlacements() {
        interstitialPlacements = new ArrayList<>();
        rewardedPlacements = new ArrayList<>();
    }

    public List<String> getInterstitialPlacements() {
        // Returns the field itself, so AdFacade and FyberManager iterate the live list in
        // insertion order.
        return interstitialPlacements;
    }

    public List<String> getRewardedPlacements() {
        return rewardedPlacements;
    }

    public PlacementScheduler addInterstitialPlacements(String ...placements) {
        // Creates the list on demand, so adding works before initialize, although initialize later
        // replaces it; duplicate ids are kept.
        if (interstitialPlacements == null) {
            interstitialPlacements = new ArrayList<>();
        }
        Collections.addAll(interstitialPlacements, placements);
        return this;
    }

    public PlacementScheduler addRewardedPlacements(String ...placements) {
        if (rewardedPlacements == null) {
            rewardedPlacements = new ArrayList<>();
        }
        Collections.addAll(rewardedPlacements, placements);
        return this;
    }

    public PlacementScheduler startQuery() {
        // Sends the first poll message at once, and each handled message queues the next one, so
        // every call to this method starts its own chain of polls.
        queryHandler.sendEmptyMessage(0x11);
        return this;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this instance; 0x11
     * is the only message it is sent.
     */
    Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.e("fyber", "定时查询开始");
            queryInterstitials();
            queryRewarded();
            // The handler reschedules itself after each round, and nothing in this class removes
            // the message, so polling keeps going.
            queryHandler.sendEmptyMessageDelayed(0x11, queryIntervalMs);
        }

    };

    private void queryInterstitials() {
        for (String placement : interstitialPlacements) {
            boolean available = FyberManager.getInstance().isInterstitialAvailable(placement);
            Log.e("fyber", placement + "插页查询结果" + available);

            // Placements that are already cached are skipped; for example, with [A, B] where only
            // A is ready, only B is requested.
            if (available) continue;

            FyberManager.getInstance().requestInterstitial(placement);
        }
    }

    private void queryRewarded() {
        for (String placement : rewardedPlacements) {
            boolean available = FyberManager.getInstance().isRewardedAvailable(placement);
            Log.e("fyber", placement + "激励查询结果" + available);

            // Same rule for rewarded placements: only the ones with no cached ad get a new
            // request.
            if (available) continue;

            FyberManager.getInstance().requestRewarded(placement);
        }
    }
}
