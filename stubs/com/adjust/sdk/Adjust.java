package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Adjust SDK (an ad attribution service that this machine can't reach). Each call
 * is logged under the tag "Adjust". initSdk keeps the config and gives the device a random id, as
 * Adjust's server would; getAdid answers later on the main looper, with null before initSdk.
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        log("initSdk " + config);
    }

    public static void getAdid(OnAdidReadListener listener) {
        String answer = config == null ? null : adid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdidRead(answer));
    }

    /**
     * This stub only logs the event, unlike Adjust, which sends it to its server.
     */
    public static void trackEvent(AdjustEvent event) {
        log("trackEvent " + event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        log("trackThirdPartySharing " + thirdPartySharing);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        log("trackAdRevenue " + adRevenue);
    }

    private static void log(String msg) {
        Log.i("Adjust", msg);
    }
}
