/*
 * The single instance is created on the first getInstance call. logEvent forwards to
 * AppsFlyerLib.trackEvent, passing the event name before the values and the activity unchanged.
 */
package com.galtetec.appsflyersdk.tracking;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Tracks an event with its values through AppsFlyer.
 */
public class AppsFlyerTracker {
    private static AppsFlyerTracker instance;

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new AppsFlyerTracker();
        }
        return instance;
    }

    public void logEvent(Activity activity, Map<String, Object> eventValues, String eventName) {
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValues);
    }
}
