package com.galtetec.common.app;

import android.app.Activity;

/**
 * Holds the current activity, which the ad SDK needs to show ads.
 */
public class AppContextProvider {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        AppContextProvider.activity = activity;
    }
}
