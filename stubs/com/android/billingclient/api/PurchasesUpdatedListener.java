package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's callback at the end of a billing flow. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
