package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message to a GameObject is logged under the tag
 * "Unity" as "gameObject method message", and goes no further.
 */
public class UnityPlayer {
    /**
     * This stub only logs, where Unity calls the named method on the GameObject with the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
