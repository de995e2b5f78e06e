package com.android.billingclient.api;

/** Stand-in for the Play billing client's consume listener. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
