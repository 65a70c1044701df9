/*
 * HashMap with typed put and get helpers, used to pass key-value data into the tracking wrappers.
 * Its toString prints the entries as key=value pairs.
 */
package com.lg0311.game;

import java.util.HashMap;

public class JMap extends HashMap
{
    public void PutString(String key, String value){
        super.put(key, value);
    }

    public String GetString(String key){
        // The cast fails if the stored value is not a String; a missing key returns null.
        return (String)super.get(key);
    }

    public void PutInt(String key, int value){
        super.put(key, value);
    }

    public void PutLong(String key, long value){
        super.put(key, value);
    }

    public void PutFloat(String key, float value){
        super.put(key, value);
    }

    public void PutDouble(String key, double value){
        super.put(key, value);
    }

    public double GetDouble(String key){
        // Unboxes the value to double, so it must be a Double. A Float or Integer throws
        // ClassCastException, and a missing key throws NullPointerException.
        return (double)super.get(key);
    }

    public void PutBool(String key, boolean value) {
        super.put(key, value);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Object key : keySet())
        {
            Object value = get(key);
            // Every entry ends with a comma, the last one included: a map holding a=1 prints as
            // "a=1,". Order follows the HashMap's iteration order.
            sb.append(key).append("=").append(value).append(",");
        }
        return sb.toString();
    }
}
