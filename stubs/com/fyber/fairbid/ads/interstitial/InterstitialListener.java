package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.ImpressionData;

/** Stand-in for the FairBid interstitial listener: the events FyberManager handles. */
public interface InterstitialListener {
    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onRequestStart(String placementId);

    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onHide(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);
}
