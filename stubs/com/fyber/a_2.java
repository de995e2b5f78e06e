package com.fyber;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the FairBid ad SDK's start call: no ad service is reached, the start is reported.
 */
public class a_2 {
    public static void a(String appId, Activity activity) {
        Log.i("FairBid", "start appId=" + appId + " activity=" + activity);
    }
}
