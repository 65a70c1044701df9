/*
 * Bridges Android-side services to a Unity game. It sends string messages to a named Unity object
 * through UnityPlayer.UnitySendMessage, keeps a first-purchase flag in private SharedPreferences,
 * reads an advertising or device id, and opens URLs. Most device access goes through the static
 * MainActivity.ins, so that activity must exist before these methods run. The constructor
 * publishes itself as the static ins. The callback path setters must run before messages can go to
 * any object other than the default "Android2Unity".
 */
package com.lg0311.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.ralvodex.sdk.purchase.GoogleBillingUtil;
import com.ralvodex.sdk.purchase.VerifyPurchaseUtil;

@SuppressWarnings("ALL")
public class UnityTools {

    /**
     * Holds the most recently constructed instance and stays null until the constructor has run.
     */
    public static UnityTools ins = null;

    public static int ABTestCode;

    private static String callback = "Android2Unity";

    private static String androidCallback = "Android2Unity";

    GoogleBillingUtil billingUtil;

    VerifyPurchaseUtil verifyPurchaseUtil;

    /**
     * Sets both target names, whereas SetAndroidCallbackPath changes only the one that Send2Unity
     * and CallUnityString read.
     */
    public static void SetCallbackPath(String classPath) {
        callback = classPath;
        androidCallback = classPath;
        log("InitCallbackPath..." + classPath);
    }

    public static void SetAndroidCallbackPath(String classPath) {
        androidCallback = classPath;
        log("InitCallbackPath..." + classPath);
    }

    public UnityTools() {
        ins = this;
    }

    /**
     * Returns the stored flag inverted, so the result is true until SaveFirstPurchaseTime has
     * stored true, because a missing key reads as false.
     */
    public boolean IsFirstPurchaseTime() {
        SharedPreferences sp = MainActivity.ins.getSharedPreferences("ansd", Context.MODE_PRIVATE);
        return !sp.getBoolean("IsFirstPurchaseTime", false);
    }

    public void SaveFirstPurchaseTime() {
        SharedPreferences sp = MainActivity.ins.getSharedPreferences("ansd", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsFirstPurchaseTime", true);
        // commit writes synchronously, so a later IsFirstPurchaseTime call sees the flag even if
        // the process ends soon after.
        editor.commit();
    }

    public static String AdsPlatform = "";

    public static boolean hasLoadADSucceeded = false;

    public String GetAdsPlatform() {
        return AdsPlatform;
    }

    public static void ShowRate() {
        log("ShowRate");
    }

    public static boolean IsDebug() {
        return MainActivity.isDebug;
    }

    public static long CurrentTimeMillis() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000 seconds
        // despite the method name.
        return System.currentTimeMillis() / 1000L;
    }

    public String GetAndroidId() {
        try {
            // getAdvertisingIdInfo blocks on Play Services and throws when called on the main
            // thread or when the service is unavailable; any such exception falls through to the
            // device setting lookup below.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.ins);
            return adInfo.getId();
        } catch (Exception e) {
            return Settings.System.getString(
                    MainActivity.ins.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        }
    }

    public static void OpenUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // If no installed app can handle the URI, nothing opens and the caller gets no signal.
        if (intent.resolveActivity(MainActivity.ins.getPackageManager()) != null) {
            safedkStartActivity(MainActivity.ins, intent);
        }
    }

    public static int GetABTestCode() {
        return ABTestCode;
    }

    public class UnityFirstPurchaseJsonBase {
        public String first_purchase_id;
        public String first_purchase_rank;
        public String first_purchase_map;
        public String first_purchase_date;
        public float first_purchase_dollar;
        public float first_purchase_type;
    }

    protected void Send2Unity(String key, String json) {
        try {
            // The first argument names the Unity game object, the second names the method called
            // on it, and json is its single string argument.
            UnityPlayer.UnitySendMessage(androidCallback, key, json);
            Log.w("Send2Unity", androidCallback + "_" + key + "_" + json);
        } catch (Exception e) {
            Log.w("Send2Unity Error", e.toString());
        }
    }

    public void CallUnityString(String key, String json) {
        try {
            UnityPlayer.UnitySendMessage(androidCallback, key, json);
            Log.w("CallUnityString", androidCallback + "_" + key + "_" + json);
        } catch (Exception e) {
            Log.w("CallUnityString Error", e.toString());
        }
    }

    public void CallUnity(String key, Object obj) {
        try {
            // Serializes obj with Gson. A null obj sends an empty string rather than the JSON
            // literal null, and any serialization exception is dropped silently.
            if (obj != null) {
                Send2Unity(key, new Gson().toJson(obj));
            } else {
                Send2Unity(key, "");
            }
        } catch (Exception e) {
        }
    }

    private static void log(String str) {
        Log.w("--->Android UnityTools ", str);
    }

    public void TestStart() {
        Log.w("---> UnityTools ", "Test Start");

    }

    public static String GetTimeString() {
        // Gives the same whole-second value as CurrentTimeMillis, returned as decimal text.
        long now = System.currentTimeMillis() / 1000L;
        return String.valueOf(now);
    }

    public class UnityPurchaseJsonBase {
        public String purchase_id;
        public float purchase_price;
        public String purchase_currency;
        public float dollar;
        public int purchase_type;
        public String purchase_order_id;
        public String purchase_handle;
        public String rank_id;
        public String map_id;
        public int crystal;
        public int holy_water;
        public int gem;
        public int coin;
        public int is_debug;
    }

    public static void safedkStartActivity(MainActivity mainActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lg0311/game/MainActivity;->startActivity(Landroid/content/Intent;)V");
        // The SafeDK log line above is written even when intent is null and nothing starts.
        if (intent == null) {
            return;
        }
        mainActivity.startActivity(intent);
    }
}
