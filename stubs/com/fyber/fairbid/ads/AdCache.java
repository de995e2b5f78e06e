package com.fyber.fairbid.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the FairBid stand-in: the ads that requests have loaded, one per placement. No ad
 * network is reached; a request always loads an ad of the stand-in network.
 */
final class AdCache {
    static final String NETWORK = "StandInNetwork";
    private static int impressions;

    private final Set<String> loaded = new HashSet<>();
    private final String placementType;

    AdCache(String placementType) {
        this.placementType = placementType;
    }

    void load(String placement) {
        loaded.add(placement);
    }

    boolean isAvailable(String placement) {
        return loaded.contains(placement);
    }

    /** Uses up the loaded ad and gives its impression, or null when nothing can be shown. */
    ImpressionData show(String placement, Activity activity) {
        if (activity == null || !loaded.remove(placement)) {
            return null;
        }
        return new ImpressionData(placementType, ++impressions, NETWORK);
    }

    ImpressionData failure() {
        return new ImpressionData(placementType, impressions, NETWORK);
    }
}
