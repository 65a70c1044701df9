/*
 * Exposes static entry points that forward analytics events and user-property updates to
 * YFDataAgent. The String key/value overloads first wrap the pair in a one-entry HashMap, while
 * the JMap overloads pass the caller's map straight through.
 */
package com.lg0311.game;

import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.HashMap;

public class YFDataAgentSDK {
    public static void TrackEvents(String event, String jsonParam)
    {
        YFDataAgent.trackEvents(event,jsonParam);
    }

    public static void TrackUserSetOnce(String key)
    {
        // Passes only the key, with no value, to the single-argument agent overload.
        YFDataAgent.trackUserSetOnce(key);
    }

    public static void TrackUserSetOnce(String key,String value)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key,value);
        YFDataAgent.trackUserSetOnce(map);
    }

    public static void TrackUserSetOnce(JMap mapParam)
    {
        YFDataAgent.trackUserSetOnce(mapParam);
    }

    public static void TrackUserSet(String key,String value)
    {
        HashMap<String, Object> map = new HashMap<>();
        // Each call builds a fresh map, so only this one property is sent per call.
        map.put(key,value);
        YFDataAgent.trackUserSet(map);
    }

    public static void TrackUserSet(JMap mapParam)
    {
        YFDataAgent.trackUserSet(mapParam);
    }

    public static void TrackUserAdd(String key,String value)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key,value);
        YFDataAgent.trackUserAdd(map);
    }

    public static void TrackUserAdd(JMap mapParam)
    {
        YFDataAgent.trackUserAdd(mapParam);
    }
}
