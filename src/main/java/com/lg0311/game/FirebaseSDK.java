/*
 * Sends Firebase Analytics events using MainActivity.ins as the context, so the activity must
 * already exist. OnLogEvent logs a named event with one string parameter. OnPaidEvent reports one
 * ad impression's revenue under two event names. It also adds that revenue to a running total kept
 * in SharedPreferences and emits a total event once the stored sum reaches 0.01 USD.
 */
package com.lg0311.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseSDK
{
    public void OnLogEvent(String EventName, String Key, String Value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(Key, Value);
        FirebaseAnalytics.getInstance(MainActivity.ins).logEvent(EventName, bundle);
    }

    public void OnPaidEvent(JMap json)
    {
        // 广告变现的 Firebase 事件接入：广告收入和累积收入
        SharedPreferences sp = MainActivity.ins.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE); //本地存取对象
        SharedPreferences.Editor spe = sp.edit(); //editor
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, json.GetString("NetworkName"));
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, json.GetString("DisplayName"));
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, json.GetString("AdUnitId"));
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, json.GetDouble("Revenue"));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.ins);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);//上传广告收入
        //上传单次广告收入事件
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
        //累积广告收益，达到一个值后上传累积收益
        float totalRevenue = (float) (sp.getFloat("TaichiTroasCache", 0) + json.GetDouble("Revenue")); //单次广告收益累积
        if (totalRevenue >= 0.01) //累积值大于等于 0.01 USD 时上传并清零
        {
            Bundle bundle2 = new Bundle();
            bundle2.putDouble(FirebaseAnalytics.Param.VALUE, totalRevenue);
            bundle2.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            firebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle2);
            spe.putFloat("TaichiTroasCache", 0);
        }
        else //累积值还未到设定值，存取当前累积收益到本地
        {
            spe.putFloat("TaichiTroasCache", totalRevenue);
        }
        // commit writes synchronously; without it neither the reset nor the new total would be
        // stored.
        spe.commit();// 提交数据
    }
}
