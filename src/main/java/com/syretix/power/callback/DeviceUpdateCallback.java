package com.syretix.power.callback;

public interface DeviceUpdateCallback {
    /** Whole percent of the firmware image sent. */
    void onProgress(int changeValue);
}
