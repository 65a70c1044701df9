/*
 * Process-wide singleton that posts each purchase as JSON, on a new thread per purchase, to a URL
 * read from the app's manifest meta-data. build must run first because it stores the context and
 * URL that later posts use. The listener gets onVerifyFinish after the first 200 answer, or
 * onVerifyError with the last code once the tries run out.
 */
package com.ralvodex.sdk.purchase;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.ralvodex.sdk.purchase.b.ReflectionUtil;
import com.ralvodex.sdk.purchase.e.a_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each completed purchase to the verification server named by the manifest's VERIFY_URL
 * meta-data, and tries again until it answers 200 or maxVerifyTime tries are spent.
 */
public class VerifyPurchaseUtil {
    private static final String TAG = "VerifyPurchaseUtil";
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();

    /**
     * One try by default. A value of 0 or less makes no request at all, and onVerifyError then
     * receives -1.
     */
    private int maxVerifyTime = 1;
    private OnVerifyPurchaseListener onVerifyPurchaseListener;
    private Context context;
    private String verifyUrl;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int maxVerifyTime) {
        this.maxVerifyTime = maxVerifyTime;
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        onVerifyPurchaseListener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Context context) {
        // The application context is kept instead of the caller's, so the context held for later
        // threads does not keep an activity alive.
        this.context = context.getApplicationContext();
        try {
            verifyUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("VERIFY_URL");
        } catch (PackageManager.NameNotFoundException e) {
            a_2.b(TAG, "VERIFY_URL " + e);
        }
        // Starts the Adjust id lookup so that a_2.j holds the id by the time a purchase is
        // verified. Until the lookup answers, the adjustId entry is null.
        ReflectionUtil.loadAdjustId();
        return this;
    }

    /**
     * Runs on a background thread, since the Google ad id can't be read on the main one.
     */
    public void verifyPurchase(GooglePurchase purchase) {
        new Thread(() -> {
            Map<String, String> body = new HashMap<>();
            body.put("packageName", purchase.purchase.getPackageName());
            // Only the purchase's first product id is sent.
            body.put("productId", purchase.purchase.getProducts().get(0));
            body.put("purchaseToken", purchase.purchase.getPurchaseToken());
            body.put("orderId", purchase.purchase.getOrderId());
            body.put("adjustId", com.ralvodex.sdk.purchase.a.a_2.j);
            body.put("googleAdId", ReflectionUtil.getGoogleAdId(context));
            body.put("appsFlyerId", ReflectionUtil.getAppsFlyerUID(context));
            // The JSON is built once, and the same bytes are sent on every try.
            byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);

            int code = -1;
            // Tries run back to back with no pause. code keeps the last result, so a run of
            // failures ends with the last try's HTTP status, or -1 if it could not connect.
            for (int i = 0; i < maxVerifyTime; i++) {
                code = post(json);
                a_2.a(TAG, "verify " + (i + 1) + "/" + maxVerifyTime + " : " + code);
                if (code == HttpURLConnection.HTTP_OK) {
                    // state is set before the listener is called, so the purchase it receives
                    // already shows 1.
                    purchase.state = 1;
                    onVerifyPurchaseListener.onVerifyFinish(purchase);
                    return;
                }
            }
            onVerifyPurchaseListener.onVerifyError(code, purchase);
        }).start();
    }

    private int post(byte[] json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(verifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json);
            }
            // getResponseCode sends the request and waits for the answer. Any status, 4xx and 5xx
            // included, is returned as it is, and only 200 ends the loop.
            return connection.getResponseCode();
        } catch (IOException e) {
            a_2.b(TAG, "verify " + e);
            // -1 marks a failed connection and can't be mistaken for an HTTP status.
            return -1;
        } finally {
            if (connection != null) {
                // Disconnect runs on every path once a connection exists, including after an
                // IOException.
                connection.disconnect();
            }
        }
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int errorCode, GooglePurchase purchase);
    }
}
