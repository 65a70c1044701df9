/*
 * Holds a shared static value that ReflectionUtil writes and verifyPurchase reads.
 */
package com.ralvodex.sdk.purchase.a;

public class a_2 {
    // The Adjust id, stored by ReflectionUtil.loadAdjustId once Adjust has answered
    public static String j;
}
