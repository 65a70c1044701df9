package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing (the Play Store, a billing service that this machine doesn't
 * have). It answers as a store where nothing is paid: set-up is OK only when the package
 * com.android.vending is installed, else BILLING_UNAVAILABLE; the catalogue holds only what
 * addProduct puts in it; a billing flow ends USER_CANCELED unless setNextPurchaseState makes the
 * next one PURCHASED or PENDING. A bought product is owned until it is consumed. Answers come
 * later, on the main looper, and each is logged under the tag "Billing".
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, String> ownedProductByToken = new HashMap<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Stand-in only: puts a one-time product in the store's catalogue. */
    public static void addProduct(String productId, long priceAmountMicros, String priceCurrencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP,
                format.format(priceAmountMicros / 1e6), priceAmountMicros, priceCurrencyCode));
    }

    /** Stand-in only: the next billing flow ends with this Purchase.PurchaseState, not canceled. */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This stub only checks that the Play Store package is installed, while the library binds to
     * its service. Unlike the library, it also never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        int code = BillingResponseCode.OK;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            code = BillingResponseCode.BILLING_UNAVAILABLE;
        }
        BillingResult result = answer("startConnection", code);
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result));
    }

    /**
     * No connection is needed here, while the library answers SERVICE_DISCONNECTED to calls made
     * before setup has finished.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (catalogue.containsKey(product.productId)) {
                found.add(catalogue.get(product.productId));
            }
        }
        BillingResult result = answer("queryProductDetailsAsync " + found.size() + " of " + params.productList.size(), BillingResponseCode.OK);
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    /**
     * No purchase screen is shown, unlike the library; setNextPurchaseState and the owned set
     * decide the outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        List<Purchase> purchases = null;
        int code = BillingResponseCode.OK;
        if (ownedProductByToken.containsValue(productId)) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            code = BillingResponseCode.USER_CANCELED;
        } else {
            String token = UUID.randomUUID().toString();
            Map<String, Object> json = new HashMap<>();
            json.put("orderId", "GPA." + Math.abs(token.hashCode()));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", state == Purchase.PurchaseState.PENDING ? 4 : 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            try {
                purchases = Collections.singletonList(new Purchase(new JSONObject(json).toString(), ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ownedProductByToken.put(token, productId);
        }
        BillingResult result = answer("launchBillingFlow " + productId, code);
        List<Purchase> updated = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(result, updated));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = ownedProductByToken.remove(params.purchaseToken) != null;
        BillingResult result = answer("consumeAsync " + params.purchaseToken,
                owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult answer(String call, int code) {
        Log.i("Billing", call + " -> " + code);
        return new BillingResult(code, call);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, and build checks nothing, while the library's build throws
         * without a listener or without pending purchases enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
