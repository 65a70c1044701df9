/*
 * Launches the app's launcher activity under Robolectric and takes it through setup, one BACK key
 * press, pause and destroy. It then flushes the main looper and checks the static instances, the
 * window flags and, in exact order, the log lines each tag received.
 */
package com.lg0311.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start: Android creates MyGameApplication from the manifest and launches its launcher
 * activity, sends one key press (BACK), then pauses and destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pribenia.frenzy.goods.master.madness");
        // setup() runs create, start, post-create and resume, then makes the activity visible, so
        // the first Unity message expected is OnAndroidResume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // KEYCODE_BACK is 4, which is why the expected Unity message reads OnAndroidKeyDown 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().destroy();
        // Runs the tasks still queued on the main looper, so that callbacks posted through
        // handlers have logged before the assertions read the logs.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, MainActivity.ins);
        assertSame(activity.unityTools, UnityTools.ins);
        assertEquals(Arrays.asList("----- APP_DEBUG : false", "----- APP_KEY : YOUR_APP_KEY",
                "----- com.facebook.sdk.ApplicationId : YOUR_FACEBOOK_APP_ID"), Tests.logs("onCreate"));
        assertTrue(Tests.logs("MultiDex").contains("Installing application"));
        assertEquals(Arrays.asList("Android2Unity OnAndroidResume ", "Android2Unity OnAndroidKeyDown 4",
                "Android2Unity OnAndroidPause ", "Android2Unity OnAndroidDestroy "), Tests.unity());
        assertEquals(Arrays.asList("setLogSwitch false", "init com.pribenia.frenzy.goods.master.madness", ">>> onInitSuccess"),
                Tests.logs("YFDataAgent"));
        // Only the first Adjust line is checked; AdjustConfig prints its token, environment and
        // log level, which gives this text.
        assertEquals("initSdk YOUR_ADJUST_APP_TOKEN production DEBUG", Tests.logs("Adjust").get(0));
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }
}
