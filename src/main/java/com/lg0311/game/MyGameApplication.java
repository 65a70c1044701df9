/*
 * Application entry point that runs before any activity. It first reads the APP_DEBUG meta-data
 * flag into MainActivity.isDebug, then starts YFDataAgent with logging tied to that flag, then
 * initializes Adjust with the same flag. This order matters because both SDK setups read isDebug.
 * The TrackEvents overloads forward events to YFDataAgent and swallow any exception they throw.
 */
package com.lg0311.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.google.gson.Gson;

import java.util.Map;

public class MyGameApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();

        try { // 检查是正式服还是测试服
            // If the manifest has no meta-data, metaData is null and the resulting exception is
            // caught, which leaves isDebug false.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            MainActivity.isDebug = ai.metaData.getBoolean("APP_DEBUG", false);

            Log.e("onCreate", "----- APP_DEBUG : " + MainActivity.isDebug);
            Log.e("onCreate", "----- APP_KEY : " + ai.metaData.getString("APP_KEY") );
            Log.e("onCreate", "----- com.facebook.sdk.ApplicationId : " + ai.metaData.getString("com.facebook.sdk.ApplicationId") );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            YFDataAgent.setLogSwitch(MainActivity.isDebug);
            YFDataAgent.init(this, new AcquInitCallBack() {
                @Override
                public void onInitSuccess() {
                    Log.w("YFDataAgent", ">>> onInitSuccess");
                }

                @Override
                public void onInitFailed(String msg) {
                    Log.w("YFDataAgent", ">>> onInitFailed : " + msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Sits outside the try blocks, so an exception thrown here propagates out of onCreate.
        AdjustSDK.Init(this, "YOUR_ADJUST_APP_TOKEN", MainActivity.isDebug);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs multidex support on the base context before the Application's onCreate runs.
        MultiDex.install(base);
    }

    public void TrackEvents(String EventName, String Params)
    {
        try {
            YFDataAgent.trackEvents(EventName, Params);
        } catch (Exception ex){}
    }

    public void TrackEvents(String EventName, Map<String, Object> Params)
    {
        try {
            YFDataAgent.trackEvents(EventName, Params);
        } catch (Exception ex){}
    }

    /**
     * Serializes Params with Gson and passes the JSON to the String overload; a null Params sends
     * an empty string. The overload is chosen by static type, so an argument typed as Map goes to
     * the Map overload instead.
     */
    public void TrackEvents(String EventName, Object Params)
    {
        try {
            if (Params != null) {
                String json = new Gson().toJson(Params);
                TrackEvents(EventName, json);
            }
            else {
                TrackEvents(EventName, "");
            }
        } catch (Exception ex){}
    }
}
