/*
 * Calls optional SDKs through reflection, so the app can request the AppsFlyer UID and the Google
 * advertising id by class name at runtime, and it also registers for the Adjust id. invokeStatic
 * loads a class with Class.forName and hands off to invokeMethod, which looks up a public method
 * by name and parameter types and invokes it, with a null receiver making it a static call. Each
 * caller absorbs failures differently: the AppsFlyer lookup logs and returns an empty string, the
 * advertising id returns null, and the Adjust id is stored only when the listener fires.
 */
package com.ralvodex.sdk.purchase.b;

import android.content.Context;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnAdidReadListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    private static Object appsFlyerInstance() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Null parameter types select the public no-argument getInstance, and the empty varargs
        // array supplies no arguments.
        return invokeStatic("com.appsflyer.AppsFlyerLib", "getInstance", null);
    }

    private static Object advertisingIdInfo(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeStatic("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", new Class[]{Context.class}, context);
    }

    public static Object invokeMethod(Class _class, String method, Object receiver, Class[] paramsClasses, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, including inherited ones, and a missing method
        // raises NoSuchMethodException to the caller.
        Method m = _class.getMethod(method, paramsClasses);
        return m == null ? null : m.invoke(receiver, params);
    }

    public static Object invokeMethod(Object obj, String method, Class[] paramsClasses, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Looks the method up on the runtime class of obj, so obj must be non-null.
        return invokeMethod(obj.getClass(), method, obj, paramsClasses, params);
    }

    public static Object invokeStatic(String fullClassName, String method, Class[] paramsClasses, Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class _class = Class.forName(fullClassName);
        return invokeMethod(_class, method, null, paramsClasses, params);
    }

    public static boolean classExists(String fullClassName) {
        try {
            Class.forName(fullClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getAppsFlyerUID(Context context) {
        try {
            Object afClient = appsFlyerInstance();
            // Any failure, including a missing AppsFlyer class, is logged and becomes an empty
            // string rather than null.
            return (String)invokeMethod(afClient, "getAppsFlyerUID", new Class[]{Context.class}, context);
        } catch (Exception e) {
            com.ralvodex.sdk.purchase.e.a_2.b("Reflection", String.valueOf(e.getLocalizedMessage()));
            return "";
        }
    }

    // Reads the Adjust id asynchronously and stores it once available
    public static void loadAdjustId() {
        // Skips registration when the Adjust class can't be loaded.
        if (classExists("com.adjust.sdk.Adjust")) {
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String s) {
                    com.ralvodex.sdk.purchase.e.a_2.a("Reflection", "获取 adjustid:" + s);
                    // Until this callback runs, the field keeps whatever it held before, so
                    // readers must tolerate a missing value.
                    com.ralvodex.sdk.purchase.a.a_2.j = s;
                }
            });
        }

    }

    public static String getGoogleAdId(Context context) {
        // Rejects main-thread callers before any reflective work is done, because the Play
        // Services lookup blocks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
        } else {
            try {
                return (String)invokeMethod(advertisingIdInfo(context), "getId", null);
            } catch (Throwable e) {
                // Catches Throwable, so errors as well as exceptions, including a missing Play
                // Services class, yield null.
                return null;
            }
        }
    }
}
