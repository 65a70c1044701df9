package com.fineboost.sdk.dataacqu;

import android.content.Context;
import android.util.Log;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.Map;

/**
 * Stand-in for YFDataAgent (a data collection service that this machine can't reach): each call is
 * logged under the tag "YFDataAgent", and init reports success.
 */
public class YFDataAgent {
    public static void setLogSwitch(boolean logSwitch) {
        log("setLogSwitch " + logSwitch);
    }

    public static void init(Context context, AcquInitCallBack callBack) {
        log("init " + context.getPackageName());
        callBack.onInitSuccess();
    }

    public static void trackEvents(String eventName, String params) {
        log("trackEvents " + eventName + " " + params);
    }

    public static void trackEvents(String eventName, Map<String, Object> params) {
        log("trackEvents " + eventName + " " + params);
    }

    public static void trackUserSetOnce(String key) {
        log("trackUserSetOnce " + key);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        log("trackUserSetOnce " + properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        log("trackUserSet " + properties);
    }

    public static void trackUserAdd(Map<String, Object> properties) {
        log("trackUserAdd " + properties);
    }

    private static void log(String msg) {
        Log.i("YFDataAgent", msg);
    }
}
