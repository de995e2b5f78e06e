package com.fyber;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the FairBid ad SDK's start call: no ad service is reached, the start is reported.
 */
public class FairBid {
    public static void start(String appId, Activity activity) {
        Log.i("FairBid", "start appId=" + appId + " activity=" + activity);
    }
}
