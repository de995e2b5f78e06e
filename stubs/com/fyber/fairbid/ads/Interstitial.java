package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

/**
 * Stand-in for FairBid interstitials: a request loads one ad of the stand-in network, a show uses
 * it up and tells the listener, as the real SDK would.
 */
public class Interstitial {
    private static final AdCache ads = new AdCache("interstitial");
    private static InterstitialListener listener;

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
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
        listener.onHide(placement);
    }
}
