/*
 * Robolectric tests that drive the game's static bridge classes and the objects MainActivity
 * creates, checking what they leave in the Android log, in shared preferences and in the messages
 * sent to Unity. Each test starts from a freshly set-up MainActivity with the main looper drained
 * and the log cleared, so assertions on the log see only the test's own lines. Several bridges
 * keep static state, such as the Adjust id and the Unity callback path, so tests that change it
 * reset it before or after use.
 */
package com.lg0311.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.ralvodex.sdk.purchase.a.a_2;
import com.ralvodex.sdk.purchase.b.ReflectionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;

/** The static bridges and MainActivity's instances, called as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private MainActivity activity;
    private UnityTools tools;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tools = activity.unityTools;
        // Work posted during activity setup runs now, so it can't add log lines or change state
        // partway through a test.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    /**
     * Builds a one-entry JMap, the map type the bridges take in place of a plain Map.
     */
    private static JMap map(String key, String value) {
        JMap map = new JMap();
        map.PutString(key, value);
        return map;
    }

    @Test
    public void adjustIdIsAskedForAndCached() throws Exception {
        // adid is a private static cache. Clearing it makes the first GetId start a new lookup
        // instead of returning an id left over from an earlier test.
        Field adid = AdjustSDK.class.getDeclaredField("adid");
        adid.setAccessible(true);
        adid.set(null, null);
        // The lookup answers through the main looper, so before idling GetId still returns null
        // and HasId is false.
        assertNull(AdjustSDK.GetId());
        assertFalse(AdjustSDK.HasId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdjustSDK.HasId());
        // The first log line carries the same id that GetId returns afterwards, so the cached id
        // is the one that was logged.
        assertEquals(Tests.logs("AdjustSDK").get(0), "Android.GetId() : " + AdjustSDK.GetId());
    }

    @Test
    public void adjustReports() {
        AdjustSDK.TrackEvent("tok1");
        AdjustSDK.TrackEvent("tok2", "level", "3");
        JMap gdpr = map("eea", "1");
        gdpr.PutString("ad_personalization", "0");
        AdjustSDK.TrackThirdPartySharing(gdpr);
        JMap ad = map("NetworkName", "AppLovin");
        ad.PutDouble("Revenue", 0.25);
        ad.PutString("AdUnitIdentifier", "unit");
        ad.PutString("Placement", "shop");
        AdjustSDK.TrackAdRevenue(ad);
        // Init comes last, and the expected list keeps that order: events sent before Init are
        // logged before the initSdk line, and passing true appears as sandbox DEBUG.
        AdjustSDK.Init(activity, "tok", true);
        // Two string arguments become a one-entry map. The GDPR map gains
        // google_dma.ad_user_data=1 and google_dma.npa=1 next to the two keys given. The ad
        // revenue line gets source applovin_max_sdk and currency USD.
        assertEquals(Arrays.asList("trackEvent tok1 {}", "trackEvent tok2 {level=3}",
                "trackThirdPartySharing true [google_dma.eea=1, google_dma.ad_personalization=0, google_dma.ad_user_data=1, google_dma.npa=1]",
                "trackAdRevenue applovin_max_sdk 0.25 USD AppLovin unit shop", "initSdk tok sandbox DEBUG"), Tests.logs("Adjust"));
    }

    @Test
    public void firebaseEvents() {
        FirebaseSDK firebase = new FirebaseSDK();
        firebase.OnLogEvent("level_up", "level", "3");
        JMap ad = map("NetworkName", "AppLovin");
        ad.PutString("DisplayName", "REWARDED");
        ad.PutString("AdUnitId", "unit");
        ad.PutDouble("Revenue", 0.004);
        firebase.OnPaidEvent(ad);
        // Revenue adds up in a float preference named TaichiTroasCache, which holds 0.004 after
        // the first impression.
        float total = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
        assertEquals(0.004, total, 1e-6);
        ad.PutDouble("Revenue", 0.007);
        firebase.OnPaidEvent(ad);
        // Adding 0.007 would give 0.011, yet the cache reads 0 afterwards, and the last logged
        // event, Total_Ads_Revenue_001, carries value=0.01.
        total = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
        assertEquals(0, total, 0);

        assertEquals("level_up {level=3, }", Tests.logs("Firebase").get(0));
        // Only the first word of each log line, the event name, is compared. Every paid event
        // gives ad_impression followed by Ad_Impression_Revenue.
        String[] names = Tests.logs("Firebase").stream().map(log -> log.split(" ")[0]).toArray(String[]::new);
        assertEquals(Arrays.asList("level_up", "ad_impression", "Ad_Impression_Revenue", "ad_impression", "Ad_Impression_Revenue",
                "Total_Ads_Revenue_001"), Arrays.asList(names));
        assertTrue(Tests.logs("Firebase").get(1).contains("ad_source=AppLovin"));
        assertTrue(Tests.logs("Firebase").get(5).contains("value=0.01"));
    }

    @Test
    public void firstPurchaseTime() {
        // A fresh preference store has no saved time, so the first call returns true, and saving
        // makes it false.
        assertTrue(tools.IsFirstPurchaseTime());
        tools.SaveFirstPurchaseTime();
        assertFalse(tools.IsFirstPurchaseTime());
    }

    @Test
    public void androidId() throws Exception {
        // Robolectric keeps System and Secure apart; a device reads System's android_id from Secure.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        assertEquals("android-id", tools.GetAndroidId());
        // On the main thread, the Google ad id lookup throws IllegalStateException instead of
        // returning a value.
        assertThrows(IllegalStateException.class, () -> ReflectionUtil.getGoogleAdId(activity));

        // Both ids are read together on a worker thread, where the main-thread check does not stop
        // the ad id lookup.
        FutureTask<String[]> offMain = new FutureTask<>(() -> new String[]{tools.GetAndroidId(), ReflectionUtil.getGoogleAdId(activity)});
        new Thread(offMain).start();
        String[] ids = offMain.get();
        // Off the main thread, GetAndroidId no longer returns the settings value but the same
        // string as the Google ad id.
        assertNotEquals("android-id", ids[0]);
        assertEquals(ids[1], ids[0]);
    }

    @Test
    public void openUrl() {
        String url = "https://example.com/game";
        UnityTools.OpenUrl(url);
        // No activity resolves the VIEW intent yet, so OpenUrl starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for exactly this URL's VIEW intent lets OpenUrl start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        UnityTools.OpenUrl(url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void messagesToUnity() {
        // The callback path is static and names the receiving object, which is the first word of
        // each message Tests.unity returns.
        UnityTools.SetAndroidCallbackPath("Game");
        tools.CallUnityString("OnText", "hello");
        // A JMap payload reaches Unity as JSON, and a null payload becomes an empty string.
        tools.CallUnity("OnJson", map("k", "v"));
        // SetCallbackPath changes the receiver just as SetAndroidCallbackPath does.
        UnityTools.SetCallbackPath("Menu");
        tools.CallUnity("OnNull", null);
        // Sets the static path back to Android2Unity so later tests in the same process start from
        // that value.
        UnityTools.SetCallbackPath("Android2Unity");
        assertEquals(Arrays.asList("Game OnText hello", "Game OnJson {\"k\":\"v\"}", "Menu OnNull "), Tests.unity());
    }

    @Test
    public void unityToolsInfo() {
        // With no setup, these read false, an empty string and 0.
        assertFalse(UnityTools.IsDebug());
        assertEquals("", tools.GetAdsPlatform());
        assertEquals(0, UnityTools.GetABTestCode());
        long now = System.currentTimeMillis() / 1000;
        // CurrentTimeMillis and GetTimeString are both compared with the current time in seconds,
        // allowing one second of difference.
        assertEquals(now, UnityTools.CurrentTimeMillis(), 1);
        assertEquals(now, Long.parseLong(UnityTools.GetTimeString()), 1);
        UnityTools.ShowRate();
        tools.TestStart();
        // Each call writes one line under its own log tag, and nothing else is logged under those
        // tags.
        assertEquals(Collections.singletonList("ShowRate"), Tests.logs("--->Android UnityTools "));
        assertEquals(Collections.singletonList("Test Start"), Tests.logs("---> UnityTools "));
    }

    @Test
    public void yfDataAgent() {
        // Overloads taking key and value strings log a {key=value} map, the JMap overloads log
        // JMap's key=value, form, and the one-argument TrackUserSetOnce logs just the name.
        YFDataAgentSDK.TrackEvents("login", "{}");
        YFDataAgentSDK.TrackUserSetOnce("first_login");
        YFDataAgentSDK.TrackUserSetOnce("channel", "store");
        YFDataAgentSDK.TrackUserSetOnce(map("region", "eu"));
        YFDataAgentSDK.TrackUserSet("level", "3");
        YFDataAgentSDK.TrackUserSet(map("vip", "1"));
        YFDataAgentSDK.TrackUserAdd("coins", "100");
        YFDataAgentSDK.TrackUserAdd(map("gems", "5"));
        assertEquals(Arrays.asList("trackEvents login {}", "trackUserSetOnce first_login", "trackUserSetOnce {channel=store}",
                "trackUserSetOnce region=eu,", "trackUserSet {level=3}", "trackUserSet vip=1,", "trackUserAdd {coins=100}",
                "trackUserAdd gems=5,"), Tests.logs("YFDataAgent"));
    }

    @Test
    public void applicationTrackEvents() {
        // The Robolectric application is the game's own MyGameApplication, so its TrackEvents
        // overloads can be called on it directly.
        MyGameApplication app = (MyGameApplication) RuntimeEnvironment.getApplication();
        Map<String, Object> params = Collections.singletonMap("k", "v");
        GoogleDetailsJson details = new GoogleDetailsJson();
        details.productId = "coin_100";
        app.TrackEvents("text", "{}");
        app.TrackEvents("map", params);
        // The casts select the Object overload: a plain object is logged as JSON and null as an
        // empty string.
        app.TrackEvents("object", (Object) details);
        app.TrackEvents("none", (Object) null);
        assertEquals(Arrays.asList("trackEvents text {}", "trackEvents map {k=v}", "trackEvents object {\"productId\":\"coin_100\"}",
                "trackEvents none "), Tests.logs("YFDataAgent"));
    }

    @Test
    public void jMap() {
        JMap map = map("s", "text");
        // toString writes each entry as key=value followed by a comma, the same form the
        // YFDataAgent lines show.
        assertEquals("s=text,", map.toString());
        map.PutDouble("d", 2.5);
        map.PutFloat("f", 1.5f);
        assertEquals("text", map.GetString("s"));
        assertEquals(2.5, map.GetDouble("d"), 0);
        // Values keep their stored type and a float entry is not widened, so GetDouble on it
        // throws ClassCastException.
        assertThrows(ClassCastException.class, () -> map.GetDouble("f"));
    }

    @Test
    public void reflectionUtil() throws Exception {
        // invokeStatic finds a static method by class name and parameter types. invokeMethod calls
        // a method on an instance, here String.length on "game", which gives 4.
        assertEquals(42, ReflectionUtil.invokeStatic("java.lang.Integer", "parseInt", new Class[]{String.class}, "42"));
        assertEquals(4, ReflectionUtil.invokeMethod("game", "length", null));
        // Adjust is on the test classpath and AppsFlyer is not, so the AppsFlyer id falls back to
        // an empty string.
        assertTrue(ReflectionUtil.classExists("com.adjust.sdk.Adjust"));
        assertFalse(ReflectionUtil.classExists("com.appsflyer.AppsFlyerLib"));
        assertEquals("", ReflectionUtil.getAppsFlyerUID(activity));
        // Clearing a_2.j and then draining the looper shows that loadAdjustId fills it
        // asynchronously with the id AdjustSDK reports.
        a_2.j = null;
        ReflectionUtil.loadAdjustId();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdjustSDK.GetId(), a_2.j);
    }
}
