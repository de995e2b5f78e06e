package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK: no analytics server is reached, each event is reported as a log
 * line. Purchase validation is a licence check that needs AppsFlyer's server, so it is always
 * refused.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, HashMap<String, String> additionalParameters) {
        Log.i(TAG, "validateAndTrackInAppPurchase " + price + " " + currency + " refused");
        if (validatorListener != null) {
            validatorListener.onValidateInAppFailure("no validation server: purchase not validated");
        }
    }
}
