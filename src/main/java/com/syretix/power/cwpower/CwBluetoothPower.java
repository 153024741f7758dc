/*
 * Singleton holding state that the package's other classes read directly: the main-thread handler,
 * the application context, the screen's callback, and powerControl. DevicePowerControl sets
 * powerControl after a passed handshake and clears it when the link closes. init() must run before
 * the other methods, since it creates devicePowerControl.
 */
package com.syretix.power.cwpower;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syretix.power.callback.BlueToothCallback;
import com.syretix.power.model.BWCom;

/**
 * Entry of the power SDK. init() readies it; getDevicePowerControl() scans and connects,
 * getPowerControl() commands the connected speaker once its handshake passed.
 */
public class CwBluetoothPower {
    private static CwBluetoothPower instance;

    /**
     * Every SDK callback that must reach the screen on the main thread is posted through this
     * handler.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;
    BlueToothCallback callback;
    private DevicePowerControl devicePowerControl;
    SyretixPowerControl powerControl;

    public static synchronized CwBluetoothPower getInstance() {
        if (instance == null) {
            instance = new CwBluetoothPower();
        }
        return instance;
    }

    /** mode 0 is Bluetooth LE. */
    public void init(Context context, BlueToothCallback callback, int mode) {
        // Holding the application context keeps the singleton from keeping an Activity alive.
        this.context = context.getApplicationContext();
        this.callback = callback;
        devicePowerControl = new DevicePowerControl(this, mode == 0);
        // Posted, so onStartService arrives after init() has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CwBluetoothPower.this.callback.onStartService();
            }
        });
    }

    public DevicePowerControl getDevicePowerControl() {
        return devicePowerControl;
    }

    public SyretixPowerControl getPowerControl() {
        return powerControl;
    }

    /** Registers a named write for customMethod. */
    public void addWrite(BWCom com) {
        // Dropped when no handshake has passed yet. The writes map lives in each
        // SyretixPowerControl, so names must be registered again after every reconnect.
        if (powerControl != null) {
            powerControl.addWrite(com);
        }
    }

    public void onDestroy() {
        if (devicePowerControl != null) {
            // disConnect only requests the disconnect; the link is closed later, when its
            // STATE_DISCONNECTED event arrives.
            devicePowerControl.stopScan();
            devicePowerControl.disConnect();
        }
    }
}
