package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id. As the real one, it throws on the main
 * thread; off it, the id is a random one kept for the process.
 */
public class AdvertisingIdClient {
    /**
     * The id is random for each process, where Play services gives the device's advertising id.
     */
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo " + ID);
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return ID;
        }
    }
}
