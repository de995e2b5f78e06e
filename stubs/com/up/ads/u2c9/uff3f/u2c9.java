package com.up.ads.u2c9.uff3f;

import android.content.Context;

/** Stand-in for the UP ads SDK's resource helper: the app's resource id for a type and name. */
public class u2c9 {
    public static int ___4(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
