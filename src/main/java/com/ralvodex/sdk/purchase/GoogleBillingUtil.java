/*
 * Wraps one BillingClient in a process-wide singleton, set up with chained setters before build is
 * called. build connects, and a good setup starts queryInAppDetails, which fills detailsMap and
 * reports to onQueryFinishedListener. purchaseInApp looks a product up in that map, so a product
 * can only be bought after its details have come back. The client's purchase callback,
 * onPurchasesUpdated, reports to onPurchaseFinishedListener and then, as configured, hands the
 * purchase to VerifyPurchaseUtil and consumes it, with the consume result going to
 * onConsumeFinishedListener.
 */
package com.ralvodex.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ralvodex.sdk.purchase.e.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for in-app products: connects, queries the SKUs' details, launches the
 * billing flow and reports each step to the listeners. Bought items are verified and consumed
 * when setAutoVerifyPurchase and setAutoConsumeAsync ask for it.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * Created eagerly with the class, so getInstance always returns the same object, and every
     * setter and listener is shared across the process.
     */
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    /**
     * Static and public because the e.a_2 logger reads it directly; setDebugAble changes it for
     * every caller at once.
     */
    public static boolean isDebug;

    private BillingClient billingClient;
    /**
     * Null unless setAutoVerifyPurchase is called; while it is null, completed purchases are not
     * sent for verification.
     */
    private VerifyPurchaseUtil verifyPurchaseUtil;
    /**
     * Starts empty, so calling build without setInAppSKUS queries an empty product list, which
     * ends in onQueryError.
     */
    private String[] inAppSKUS = new String[0];
    private boolean isAutoConsumeAsync;
    /**
     * Filled by every details query and never cleared in this class; a later query overwrites
     * entries with the same product id and keeps the rest.
     */
    private final Map<String, ProductDetails> detailsMap = new HashMap<>();

    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;
    private OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener;
    private OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean isDebug) {
        GoogleBillingUtil.isDebug = isDebug;
        return this;
    }

    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifyPurchaseUtil) {
        this.verifyPurchaseUtil = verifyPurchaseUtil;
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSKUS) {
        this.inAppSKUS = inAppSKUS;
        return this;
    }

    // Only in-app products are sold: subscriptions are not queried
    public GoogleBillingUtil setSubsSKUS(String[] subsSKUS) {
        return this;
    }

    /**
     * When true, every PURCHASED item seen in onPurchasesUpdated is consumed right after it is
     * reported, so the same in-app product can be bought again.
     */
    public GoogleBillingUtil setAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        onQueryUnConsumeOrderListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        onQueryHistoryQurchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener listener) {
        onQueryPurchasesAsyncListener = listener;
        return this;
    }

    /**
     * Makes a new BillingClient and connects it; on success the in-app SKUs' details are queried.
     */
    public GoogleBillingUtil build(Context context) {
        // Each build replaces the client. Purchase updates from this client go to
        // onPurchasesUpdated, and enablePendingPurchases lets the library deliver PENDING
        // purchases, which are reported separately.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous and build returns before the setup callback fires, so a
        // purchaseInApp made right after a first build finds no details and gets onPurchaseError.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                a_2.a(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // onStartSetupFinishedListener must be set before build, because each callback
                    // here calls it with no null check. Success is reported before the query
                    // starts, so onSetupSuccess comes ahead of anything the query reports.
                    onStartSetupFinishedListener.onSetupSuccess();
                    queryInAppDetails();
                } else {
                    onStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect at any time after setup goes to onSetupError. Nothing here
                // reconnects.
                a_2.b(TAG, "onBillingServiceDisconnected");
                onStartSetupFinishedListener.onSetupError();
            }
        });
        return this;
    }

    private void queryInAppDetails() {
        // One INAPP product entry is made per configured SKU, in the given order, and duplicates
        // are passed on as they are.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : inAppSKUS) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        // The try covers building the params as well as the call, so a throw from either becomes
        // onQueryError; an empty SKU list, as in PurchaseTest.setupErrors, ends up here.
        try {
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                    (billingResult, productDetailsList) -> {
                        List<GoogleDetails> details = new ArrayList<>();
                        // Details are cached and wrapped before the response code is checked, so
                        // whatever details came back can be used by purchaseInApp even when the
                        // query reports a failure.
                        for (ProductDetails productDetails : productDetailsList) {
                            detailsMap.put(productDetails.getProductId(), productDetails);
                            details.add(new GoogleDetails(productDetails));
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The list holds only the details the store returned, which can be
                            // fewer than inAppSKUS. Querying coin_100 and coin_500 when only
                            // coin_100 exists yields one GoogleDetails.
                            onQueryFinishedListener.onQuerySuccess(BillingClient.ProductType.INAPP, details);
                        } else {
                            onQueryFinishedListener.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage(), details);
                        }
                    });
        } catch (Exception e) {
            a_2.b(TAG, "queryProductDetailsAsync " + e);
            onQueryFinishedListener.onQueryError();
        }
    }

    /**
     * Launches the billing flow for a product whose details the query has brought.
     */
    public void purchaseInApp(Activity activity, String productId) {
        // Only ids whose details a query has returned are found. An unknown id gets
        // onPurchaseError and no billing call is made.
        ProductDetails productDetails = detailsMap.get(productId);
        if (productDetails == null) {
            onPurchaseFinishedListener.onPurchaseError("No product details for " + productId);
            return;
        }
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        // The outcome of the flow does not come back through this call but through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params))
                .build());
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        a_2.a(TAG, "onPurchasesUpdated " + code);
        // OK with a null list falls through to the last branch and is reported as onPurchaseFailed
        // with the OK code.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase in the list is handled on its own. States other than PURCHASED and
                // PENDING are skipped with no callback.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The listener hears of the purchase first. Verification then starts on its
                    // own thread while consumption runs asynchronously, so their results can
                    // arrive in either order.
                    onPurchaseFinishedListener.onPurchaseCompleted(code, purchase);
                    if (verifyPurchaseUtil != null) {
                        // Details are looked up by the purchase's first product id only.
                        verifyPurchaseUtil.verifyPurchase(new GooglePurchase(purchase, detailsMap.get(purchase.getProducts().get(0))));
                    }
                    if (isAutoConsumeAsync) {
                        consumeAsync(purchase.getPurchaseToken());
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are neither verified nor consumed here; only the PURCHASED
                    // branch does that.
                    onPurchaseFinishedListener.onPurchasePending(code, purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation has its own callback with no code, and every other failure code goes to
            // onPurchaseFailed.
            onPurchaseFinishedListener.onPurchaseCanceled();
        } else {
            onPurchaseFinishedListener.onPurchaseFailed(code);
        }
    }

    private void consumeAsync(String purchaseToken) {
        // The result goes to onConsumeFinishedListener, which must be set whenever auto consume is
        // on.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, token) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                onConsumeFinishedListener.onConsumeSuccess(token);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                // ITEM_NOT_OWNED is not treated as a failure but as a consume already done, and is
                // reported with the token through onRepeatConsume.
                onConsumeFinishedListener.onRepeatConsume(token);
            } else {
                onConsumeFinishedListener.onConsumeFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        });
    }

    /**
     * onSetupSuccess or onSetupFail answers the connection attempt made in build, and onSetupError
     * can follow at any later time when the service disconnects.
     */
    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    /**
     * The first argument of onQuerySuccess is the product type string INAPP, not a response code.
     * onQueryFail still passes whatever details came back.
     */
    public interface OnQueryFinishedListener {
        void onQuerySuccess(String response, List<GoogleDetails> details);

        void onQueryFail(int response, String debugMsg, List<GoogleDetails> details);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int response, List<GooglePurchase> unConsumeOrder);

        void onQueryUnConsumeFail(int response, String debugMsg);
    }

    /**
     * onPurchaseError carries a message instead of a billing code and is used only when
     * purchaseInApp finds no details for the id.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int code, Purchase purchase);

        void onPurchasePending(int code, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int code);

        void onPurchaseError(String msg);
    }

    /**
     * onRepeatConsume receives the token of a consume answered with ITEM_NOT_OWNED, and
     * onConsumeFail receives every other non-OK code with its debug message.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int response, String debugMsg);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String type, int response, List<Purchase> purchase);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String type, List<Purchase> result);
    }
}
