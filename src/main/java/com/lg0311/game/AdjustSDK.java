/*
 * Static wrapper around the Adjust attribution SDK. Init picks the sandbox or production
 * environment, starts the SDK and then calls GetId so the device id is requested early. The
 * tracking methods turn game data into Adjust events, third-party-sharing options and ad revenue
 * records, reading their inputs from a JMap where needed. The adid field is shared state: the
 * listener in GetId fills it asynchronously, and HasId and later GetId calls read it.
 * MyGameApplication calls Init from its onCreate.
 */
package com.lg0311.game;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;

public class AdjustSDK
{
    /**
     * Cached Adjust id. It stays null until the listener registered in GetId delivers a value.
     */
    private static String adid;
    private static boolean isSetTPS;

    public static void Init(Context context, String token, boolean isDebug)
    {
        // isDebug true selects the sandbox environment; false selects production.
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX: AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, token, environment);
        config.setLogLevel(LogLevel.DEBUG); // 设置日志级别
        Adjust.initSdk(config);

        // Starts the asynchronous id fetch right after init. The returned value is ignored here
        // because it is usually still null.
        AdjustSDK.GetId();
    }

    public static void TrackThirdPartySharing(JMap gdpr)
    {
        // 收集并上报 eea 开关, ad_personalization 个性化广告开关
        AdjustThirdPartySharing atps = new AdjustThirdPartySharing(true);
        // GetString casts the stored value, so eea and ad_personalization must be stored as
        // strings or a ClassCastException is thrown; a missing key passes null on.
        atps.addGranularOption("google_dma", "eea", gdpr.GetString("eea"));
        atps.addGranularOption("google_dma", "ad_personalization", gdpr.GetString("ad_personalization"));
        // ad_user_data and npa are fixed to "1" whatever the map holds.
        atps.addGranularOption("google_dma", "ad_user_data", "1");
        atps.addGranularOption("google_dma", "npa", "1");
        Adjust.trackThirdPartySharing(atps);

        Log.w("AdjustSDK", "Adjust.trackThirdPartySharing : " + gdpr.toString());
    }

    public static void TrackEvent(String EventToken)
    {
        Adjust.trackEvent(new AdjustEvent(EventToken));

        Log("TrackEvent : " + EventToken);
    }

    public static void TrackEvent(String EventToken, String KEY, String VALUE)
    {
        AdjustEvent aEvent = new AdjustEvent(EventToken);
        // Attaches one partner parameter to the event before it is sent.
        aEvent.addPartnerParameter(KEY, VALUE);
        Adjust.trackEvent(aEvent);

        Log("TrackEvent : " + EventToken);
    }

    // 收入上报
    public static void TrackAdRevenue(JMap json)
    {
        // The revenue source is fixed to the AppLovin MAX name, and the Revenue amount is always
        // reported in USD.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adjustAdRevenue.setRevenue(json.GetDouble("Revenue"), "USD");
        adjustAdRevenue.setAdRevenueNetwork( json.GetString("NetworkName") );
        adjustAdRevenue.setAdRevenueUnit( json.GetString("AdUnitIdentifier") );
        adjustAdRevenue.setAdRevenuePlacement( json.GetString("Placement") );
        Adjust.trackAdRevenue(adjustAdRevenue);

        Log("TrackAdRevenue : " + json.toString());
    }

    // 返回已缓存的adid，尚未获取时异步请求
    public static String GetId()
    {
        // Requests the id only when nothing is cached. The first call therefore returns null, or
        // the empty cached value, and the fetched id is returned by a later call.
        if (adid == null || adid.length() == 0)
        {
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adid) {
                    // Runs in the SDK callback and writes the static field, so later GetId and
                    // HasId calls see the id.
                    AdjustSDK.adid = adid;
                    Log("Android.GetId() : " + adid);

                    if (!isSetTPS) {
                        isSetTPS = true;
                    }
                }
            });
        }
        return AdjustSDK.adid;
    }

    public static boolean HasId()
    {
        // An empty string counts as no id.
        if (adid != null && adid.length() > 0) {
            return true;
        }
        return false;
    }

    public static void Log(String msg)
    {
        Log.w("AdjustSDK", msg);
    }
}
