package com.appsflyer;

/** Stand-in for the AppsFlyer purchase validation listener. */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
