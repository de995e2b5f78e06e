package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the UMeng analytics SDK: no server is reached, each event is reported as a log line. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }
}
