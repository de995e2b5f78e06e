package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play billing client's purchase listener. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
