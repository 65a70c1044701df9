/*
 * Two static logging helpers for the purchase package: a depends on GoogleBillingUtil's static
 * isDebug switch, and b does not.
 */
package com.ralvodex.sdk.purchase.e;

import android.util.Log;

import com.ralvodex.sdk.purchase.GoogleBillingUtil;

public class a_2 {
    /**
     * Debug log, written only after GoogleBillingUtil.setDebugAble(true).
     */
    public static void a(String tag, String msg) {
        if (GoogleBillingUtil.isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Warning log, always written.
     */
    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
