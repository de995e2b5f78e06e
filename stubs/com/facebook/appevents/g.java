package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook app events logger (under the name the code gives it): no server is
 * reached, each event is reported as a log line.
 */
public class g {
    private static final String TAG = "AppEventsLogger";

    public static g a(Context context) {
        return new g();
    }

    public void a(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency + " " + parameters);
    }

    public void a(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
