package com.fineboost.sdk.dataacqu.listener;

/** Stand-in for YFDataAgent's start callback. */
public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String msg);
}
