package com.adjust.sdk;

/** Stand-in for Adjust's callback that receives the device's Adjust id. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
