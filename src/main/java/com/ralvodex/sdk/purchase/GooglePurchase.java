/*
 * Pairs a Purchase with the ProductDetails found for its first product, as built in
 * onPurchasesUpdated, and exposes order fields from one and price fields from the other.
 */
package com.ralvodex.sdk.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

/**
 * A billing Purchase with the ProductDetails of its product. state is 0 until the verification
 * server accepts the purchase, then 1.
 */
public class GooglePurchase {
    /**
     * These fields are package-private, so VerifyPurchaseUtil reads purchase directly and writes
     * state after a 200 answer.
     */
    final Purchase purchase;
    final ProductDetails details;
    int state;

    public GooglePurchase(Purchase purchase, ProductDetails details) {
        this.purchase = purchase;
        this.details = details;
    }

    // 0 for in-app products, 1 for subscriptions
    public int getPurchaseType() {
        // Any type other than INAPP counts as 1, so an in-app item such as coin_100 gives 0.
        return BillingClient.ProductType.INAPP.equals(details.getProductType()) ? 0 : 1;
    }

    public String getPrice() {
        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public String getPriceCurrencyCode() {
        return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    /**
     * The amount is in micros of the currency unit, so 990000 in USD is the price shown as $0.99.
     */
    public long getPriceAmountMicros() {
        return details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public int getState() {
        return state;
    }

    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }
}
