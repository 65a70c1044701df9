/*
 * Holder for a purchase after verification succeeds or fails, turned into JSON by
 * PurchaseSDK.CallUnity.
 */
package com.lg0311.game;

public class GooglePurchaseJson {
    public int purchaseType;
    public String price;
    public String priceCurrencyCode;
    public String orderId;
    public int state;
    public int purchaseState;
    public long priceAmountMicros;
    public long purchaseTime;
}
