/*
 * Unity host activity that exposes itself through the static ins field, so the SDK wrappers can
 * reach a context. It forwards lifecycle and key events to Unity through UnityTools. isDebug is a
 * process-wide flag that MyGameApplication sets in its onCreate, which runs before this activity
 * is created.
 */
package com.lg0311.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends UnityPlayerActivity
{
    public static MainActivity ins;
    public static boolean isDebug = false;

    public UnityTools unityTools;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 去除标题栏并保持屏幕常亮
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Assigned before super.onCreate so that code running during Unity's startup can already
        // use ins and unityTools.
        ins = this;
        unityTools = new UnityTools();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The null check guards each forwarded callback. Lifecycle events send an empty string,
        // and the key handler sends the key code as text.
        if (unityTools != null) {
            unityTools.CallUnityString("OnAndroidResume", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (unityTools != null) {
            unityTools.CallUnityString("OnAndroidPause", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unityTools != null) {
            unityTools.CallUnityString("OnAndroidDestroy", "");
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        super.onKeyDown(KeyCode, event);

        if (unityTools != null) {
            unityTools.CallUnityString("OnAndroidKeyDown", KeyCode + "");
        }
        // Returns false whatever super returned, so the key is reported as not handled.
        return false;
    }
}
