/*
 * Read-only view over one ProductDetails as handed to OnQueryFinishedListener; getFormattedPrice
 * reads the one-time purchase offer, which is where in-app products carry their price.
 */
package com.ralvodex.sdk.purchase;

import com.android.billingclient.api.ProductDetails;

/**
 * A product of the store, as the billing library's ProductDetails gives it.
 */
public class GoogleDetails {
    private final ProductDetails details;

    public GoogleDetails(ProductDetails details) {
        this.details = details;
    }

    public String getType() {
        return details.getProductType();
    }

    public String getProductId() {
        return details.getProductId();
    }

    public String getFormattedPrice() {
        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }
}
