/*
 * Wraps one BluetoothGatt. connect() opens it with an inner callback that updates the connected
 * flag and forwards only the state-change, services-discovered and characteristic-changed events
 * to the caller's callback. discoverServices, notification setup and writes use the gatt made by
 * connect(). Lookups return null before connect() and after close(). disconnect() keeps the gatt
 * object, while close() releases it and resets the state.
 */
package com.syretix.bluetooth.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * One GATT link to a device. Its events go to the BluetoothGattCallback given to connect().
 */
public class BluetoothConnection {
    private static final String TAG = "BluetoothConnection";
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902). Writing it asks the remote
     * device to start or stop sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt gatt;
    private boolean connected;

    public void connect(Context context, BluetoothDevice device, final BluetoothGattCallback callback) {
        // autoConnect false makes a direct connection attempt. The inner callback runs on a
        // Bluetooth binder thread, not the main thread, so receivers must post their work
        // themselves.
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // True only for STATE_CONNECTED; connecting, disconnecting and disconnected all
                // clear it. It is set before forwarding, so the caller's callback already sees the
                // new isConnected().
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                callback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                callback.onCharacteristicChanged(g, characteristic);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void discoverServices() {
        // Must follow connect(), because gatt is null before it and after close(). The result
        // arrives later through onServicesDiscovered.
        gatt.discoverServices();
    }

    public BluetoothGattService getService(UUID service) {
        return gatt == null ? null : gatt.getService(service);
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        BluetoothGattService s = getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // This call only routes notifications locally. The descriptor write below is what tells
        // the device. When the characteristic has no 0x2902 descriptor, only the local switch
        // happens.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Writes bytes to a characteristic; tag only names the write in the log. */
    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] bytes, String tag) {
        // Returns false when the service or characteristic is not found, which includes before
        // connect(). Otherwise it returns gatt.writeCharacteristic's result, which only says
        // whether Android accepted the write, not whether the device received it.
        BluetoothGattCharacteristic c = getCharacteristic(service, characteristic);
        if (c == null) {
            Log.e(TAG, tag + ": no characteristic " + characteristic);
            return false;
        }
        c.setValue(bytes);
        return gatt.writeCharacteristic(c);
    }

    public void disconnect() {
        // Only requests the disconnect; the gatt stays until close(), which should follow the
        // STATE_DISCONNECTED event.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            // Nulling gatt makes getService and getCharacteristic return null afterwards.
            // connected is reset here because a closed gatt delivers no further state callback.
            gatt.close();
            gatt = null;
        }
        connected = false;
    }
}
