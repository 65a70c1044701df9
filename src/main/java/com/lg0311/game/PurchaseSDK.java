/*
 * Bridges Google Play billing to Unity. InitPurchase builds a verification helper and a billing
 * helper and registers listeners that copy SDK results into the Json holder classes and send them
 * to a Unity object through UnitySendMessage. PurchaseInApp starts a purchase, and its result
 * comes back through those listeners. The helpers are static shared state, so InitPurchase must
 * run before PurchaseInApp. MainActivity.ins must also exist before InitPurchase, because both
 * builders use it.
 */
package com.lg0311.game;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.ralvodex.sdk.purchase.GoogleBillingUtil;
import com.ralvodex.sdk.purchase.GoogleDetails;
import com.ralvodex.sdk.purchase.GooglePurchase;
import com.ralvodex.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

public class PurchaseSDK
{
    /**
     * Built in InitPurchase and reused for every purchase; null until then.
     */
    private static VerifyPurchaseUtil verifyPurchaseUtil;
    private static GoogleBillingUtil billingUtil;
    /**
     * Both names default to the same Unity object. Messages sent to Unity are addressed to
     * androidCallback.
     */
    private static String callback = "Android2Unity", androidCallback = "Android2Unity";

    public static void SetCallbackPath(String _callback)
    {
        callback = _callback;
        log("InitCallbackPath..." + _callback);
    }

    public static void SetAndroidCallbackPath(String _callback)
    {
        // The name is read when each message is sent, so a new name applies to every later
        // message, including those from listeners that are already registered.
        androidCallback = _callback;
        log("InitCallbackPath..." + _callback);
    }

    public static void InitPurchase(String[] inappSKUs)
    {
        // inappSKUs must not be null, because .length would throw.
        log("PurchaseSDK.Init..." + inappSKUs.length);
        for (int i=0; i<inappSKUs.length; i++){
            log("PurchaseSDK.Init..." + inappSKUs[i]);
        }

        // 设置验证工具
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15).setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
            @Override
            public void onVerifyFinish(GooglePurchase purchase) {
                log("onVerifyFinish : " + purchase.getPrice() );

                // 验证成功
                GooglePurchaseJson jo = new GooglePurchaseJson();
                // Copies the verified purchase into a plain object so that Gson serializes only
                // these fields for Unity.
                jo.purchaseType = purchase.getPurchaseType();
                jo.price = purchase.getPrice();
                jo.priceCurrencyCode = purchase.getPriceCurrencyCode();
                jo.orderId = purchase.getOrderId();
                jo.state = purchase.getState();
                jo.purchaseState = purchase.getPurchaseState();
                jo.priceAmountMicros = purchase.getPriceAmountMicros();
                jo.purchaseTime = purchase.getPurchaseTime();
                CallUnity("OnVerifyFinish", jo);
            }

            @Override
            public void onVerifyError(int errorCode, GooglePurchase purchase) {
                // 验证失败
                GooglePurchaseJson jo = new GooglePurchaseJson();
                // Same field copy as on success. Unity receives only the purchase fields under
                // OnVerifyError; errorCode is not sent.
                jo.purchaseType = purchase.getPurchaseType();
                jo.price = purchase.getPrice();
                jo.priceCurrencyCode = purchase.getPriceCurrencyCode();
                jo.orderId = purchase.getOrderId();
                jo.state = purchase.getState();
                jo.purchaseState = purchase.getPurchaseState();
                jo.priceAmountMicros = purchase.getPriceAmountMicros();
                jo.purchaseTime = purchase.getPurchaseTime();
                CallUnity("OnVerifyError", jo);
            }
        }).build(MainActivity.ins);

        // 设置支付工具
        billingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(MainActivity.isDebug)
                .setAutoVerifyPurchase(verifyPurchaseUtil)
                .setInAppSKUS(inappSKUs)
                .setSubsSKUS(null)
                .setAutoConsumeAsync(true) // 自动消耗
                .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
                    @Override
                    public void onSetupSuccess() {
                        // 初始化成功
                        CallUnity("OnSetupSuccess", "");
                        log("onSetupSuccess");
                    }

                    @Override
                    public void onSetupFail(int code) {
                        // CallUnity runs strings through Gson, so code 3 arrives as the JSON
                        // string "3" with its quotes. The empty strings in the success and error
                        // callbacks likewise arrive as "" instead of as an empty message.
                        CallUnity("OnSetupFail", "" + code);
                        log("onSetupFail " + code);
                    }

                    @Override
                    public void onSetupError() {
                        CallUnity("OnSetupError", "");
                        log("onSetupError ");
                    }
                })
                .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
                    @Override
                    public void onQuerySuccess(String response, List<GoogleDetails> details) {
                        // 查询商品详情成功
                        for (GoogleDetails detail : details) {
                            GoogleDetailsJson jo = new GoogleDetailsJson();
                            jo.skuType = detail.getType();
                            jo.productId = detail.getProductId();
                            jo.formattedPrice = detail.getFormattedPrice();
                            CallUnity("OnQuerySuccess", jo);
                        }
                    }

                    @Override
                    public void onQueryFail(int response, String debugMsg, List<GoogleDetails> details) {
                        // Failure results are also reported product by product, under OnQueryFail.
                        for (GoogleDetails detail : details) {
                            // 查询商品详情失败
                            GoogleDetailsJson jo = new GoogleDetailsJson();
                            jo.skuType = detail.getType();
                            jo.productId = detail.getProductId();
                            jo.formattedPrice = detail.getFormattedPrice();
                            CallUnity("OnQueryFail", jo);
                        }
                    }

                    // Calls UnitySendMessage directly, so Unity gets a truly empty string, unlike
                    // the Gson-wrapped CallUnity messages. This message is not logged.
                    @Override
                    public void onQueryError() {
                        // 查询商品信息出错
                        UnityPlayer.UnitySendMessage(androidCallback, "OnQueryError", "");
                    }
                }).setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
                    @Override
                    public void onQueryUnConsumeSuccess(int response, List<GooglePurchase> unConsumeOrder) {
                        // 查询未消耗订单成功
                    }

                    @Override
                    public void onQueryUnConsumeFail(int response, String debugMsg) {
                        // 查询未消耗订单失败
                    }
                })
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseCompleted(int code, Purchase purchase) {
                        PurchaseJson jo = new PurchaseJson();
                        // Field-by-field copy into a plain holder for Gson; the pending-purchase
                        // callback repeats the same copy.
                        jo.orderId = purchase.getOrderId();
                        jo.packageName = purchase.getPackageName();
                        // Keeps only the first product id; get(0) requires the purchase to list at
                        // least one product.
                        jo.productId = purchase.getProducts().get(0);
                        jo.purchaseTime = purchase.getPurchaseTime();
                        jo.purchaseState = purchase.getPurchaseState();
                        jo.purchaseToken = purchase.getPurchaseToken();
                        jo.quantity = purchase.getQuantity();
                        jo.acknowledged = purchase.isAcknowledged();

                        log("onPurchaseCompleted  " + purchase.getPurchaseToken());
                        // 支付成功
                        CallUnity("OnPurchaseCompleted", jo);
                    }

                    @Override
                    public void onPurchasePending(int code, Purchase purchase) {
                        // 支付待确认
                        PurchaseJson jo = new PurchaseJson();
                        jo.orderId = purchase.getOrderId();
                        jo.packageName = purchase.getPackageName();
                        jo.productId = purchase.getProducts().get(0);
                        jo.purchaseTime = purchase.getPurchaseTime();
                        jo.purchaseState = purchase.getPurchaseState();
                        jo.purchaseToken = purchase.getPurchaseToken();
                        jo.quantity = purchase.getQuantity();
                        jo.acknowledged = purchase.isAcknowledged();

                        log("OnPurchasePending  " + purchase.getPurchaseToken());

                        // Pending purchases reach Unity under their own method name, with the same
                        // payload shape as completed ones.
                        CallUnity("OnPurchasePending", jo);

                    }

                    @Override
                    public void onPurchaseCanceled() {
                        // 取消支付
                        log("onPurchaseCanceled  ");
                        Send2Unity("OnPurchaseCanceled", "");
                    }

                    @Override
                    public void onPurchaseFailed(int code) {
                        // 支付失败
                        log("onPurchaseFailed  " + code);
                        // Send2Unity bypasses Gson, so code 6 arrives as plain 6 and the error
                        // message arrives without JSON quotes.
                        Send2Unity("OnPurchaseFailed", "" + code);
                    }

                    @Override
                    public void onPurchaseError(String msg) {
                        log("onPurchaseError  " + msg);
                        Send2Unity("OnPurchaseError", msg);
                    }
                }).setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeSuccess(String purchaseToken) {
                        // 消耗成功
                    }

                    @Override
                    public void onConsumeFail(int response, String debugMsg) {
                        // 消耗失败
                    }

                    @Override
                    public void onRepeatConsume(String purchaseToken) {
                        // 重复消耗
                    }
                }).setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(String type, int response, List<Purchase> purchase) {
                        // 历史购买记录查询结果
                    }
                }).setOnQueryPurchasesAsyncListener(new GoogleBillingUtil.OnQueryPurchasesAsyncListener() {
                    @Override
                    public void onQueryPurchasesAsyncCallback(String type, List<Purchase> result) {
                        // 查询内购中未消耗的物品结果回调
                    }
                }).build(MainActivity.ins);
    }

    public static void PurchaseInApp(String productId)
    {
        log("PurchaseInApp -> " + productId);
        // Throws NullPointerException if InitPurchase has not built billingUtil yet. The purchase
        // outcome arrives later through the purchase listener.
        billingUtil.purchaseInApp(MainActivity.ins, productId);
    }

    public static void CallUnity(String function, Object jo)
     {
         // Any exception, including a Gson failure, is swallowed here, so nothing reaches Unity
         // and nothing is logged.
         try {
             if (jo != null) {
                 String json = new Gson().toJson(jo);
                 Send2Unity(function, json);
             }
             else {
                 Send2Unity(function, "");
             }
         } catch (Exception ex){}
     }

    protected static void Send2Unity(String function, String jsonString)
    {
        try {
            // UnitySendMessage takes the target GameObject name, the method to call on it and one
            // string argument. The log line is written only if the send returns without throwing.
            UnityPlayer.UnitySendMessage(androidCallback, function, jsonString);
            log("Send2Unity " + androidCallback + "_" + function + "_" + jsonString);
        } catch (Exception ex){
            log("Send2Unity Error " + ex.toString());
        }
    }

    private static void log(String msg)
    {
        android.util.Log.w("--->Android PurchaseSDK ", msg);
    }
}
