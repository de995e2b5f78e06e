package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

/**
 * Stand-in for FairBid rewarded ads: a request loads one ad of the stand-in network, a show uses
 * it up and is watched to the end.
 */
public class Rewarded {
    private static final AdCache ads = new AdCache("rewarded");
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placement) {
        listener.onRequestStart(placement);
        ads.load(placement);
        listener.onAvailable(placement);
    }

    public static boolean isAvailable(String placement) {
        return ads.isAvailable(placement);
    }

    public static void show(String placement, Activity activity) {
        ImpressionData impression = ads.show(placement, activity);
        if (impression == null) {
            listener.onShowFailure(placement, ads.failure());
            return;
        }
        listener.onShow(placement, impression);
        listener.onCompletion(placement, true);
        listener.onHide(placement);
    }
}
