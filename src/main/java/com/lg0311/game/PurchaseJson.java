/*
 * Holder filled from a billing Purchase and sent to Unity as JSON when a purchase completes or is
 * pending.
 */
package com.lg0311.game;

/** A class to store purchase details.*/
public class PurchaseJson {
    public String orderId;
    public String packageName;
    public String productId;
    public long purchaseTime;
    public int purchaseState;
    public String purchaseToken;
    public int quantity;
    public boolean acknowledged;
}
