package com.syretix.power.callback;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Set;

/**
 * Events of the power SDK, delivered to the screen that called CwBluetoothPower.init.
 */
public interface BlueToothCallback {
    /** The SDK is ready; getDevicePowerControl() may be used from now on. */
    void onStartService();

    void onBluetoothScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onBluetoothSppBondedDevices(Set devices);

    void onBluetoothConnect(BluetoothDevice device);

    void onBluetoothConnection(String servicesUUID, String characterUUID);

    void onBluetoothDisconnection(String message);

    /** The handshake passed; getPowerControl() may be used from now on. */
    void onServicesDiscovered();

    /** A notification that is no known reply, its bytes under "data". */
    void onCustomNotice(HashMap map);
}
