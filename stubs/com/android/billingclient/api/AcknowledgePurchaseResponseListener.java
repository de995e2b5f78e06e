package com.android.billingclient.api;

/** Stand-in for the Play billing client's acknowledge listener. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
