package com.up.ads.u2c9.uff3f;

import android.content.Context;
import android.preference.PreferenceManager;

/** Stand-in for the UP ads SDK's settings helper: the text stored under a key, or empty. */
public class ___2 {
    public static String ___4(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
