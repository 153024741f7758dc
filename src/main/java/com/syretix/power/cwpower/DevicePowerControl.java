/*
 * Scans, connects and runs the handshake, reporting to the screen through the callback held by
 * CwBluetoothPower. connect() makes a new BluetoothConnection: on connect it discovers services,
 * and after discovery it starts a Handshaker. The first notification on the handshake
 * characteristic, while powerControl is null, is checked by checkResponse. A pass creates the
 * SyretixPowerControl stored in power.powerControl, and later notifications go to its onNotify. A
 * disconnect closes the link and clears powerControl.
 */
package com.syretix.power.cwpower;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.syretix.bluetooth.connection.BluetoothConnection;
import com.syretix.bluetooth.handshake.Handshaker;

/**
 * Scanning, connecting and the handshake. Every callback reaches the screen on the main thread.
 */
public class DevicePowerControl {
    /**
     * Compared with characteristic.getUuid().toString(), which is lowercase, so these strings must
     * stay lowercase.
     */
    static final String HANDSHAKE_SERVICE = "0000fa00-0000-1000-8000-00805f9b34fb";
    static final String HANDSHAKE_CHARACTERISTIC = "0000fa01-0000-1000-8000-00805f9b34fb";

    private final CwBluetoothPower power;
    private final boolean isBle;
    private BluetoothConnection connection;
    private Handshaker handshaker;
    private boolean scanning;

    /**
     * One shared instance, so removeCallbacks in stopScan can cancel the pending timeout.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            power.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The scan record is passed as null when the result carries none.
                    byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                    power.callback.onBluetoothScanDevice(result.getDevice(), result.getRssi(), record);
                }
            });
        }
    };

    DevicePowerControl(CwBluetoothPower power, boolean isBle) {
        this.power = power;
        this.isBle = isBle;
    }

    public boolean getIsBle() {
        return isBle;
    }

    /** Scans for LE devices for the given milliseconds. */
    public void startScan(int millis) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // getBluetoothLeScanner() returns null when Bluetooth is off; the scan then silently does
        // not start, and scanning stays false.
        if (scanner == null) {
            return;
        }
        scanner.startScan(scanCallback);
        scanning = true;
        // For example, startScan(10000) runs stopTask, and so stopScan, ten seconds later on the
        // main thread.
        power.mainHandler.postDelayed(stopTask, millis);
    }

    public void stopScan() {
        // Cancels the timeout, so an early stop is not followed by a second one.
        power.mainHandler.removeCallbacks(stopTask);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Skips stopScan when no scan was started or Bluetooth is now off.
        if (scanning && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanning = false;
    }

    public void getBluetoothSppBondedDevices() {
        // Unlike the other events, this one is delivered directly on the caller's thread.
        power.callback.onBluetoothSppBondedDevices(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
    }

    public void connect(final BluetoothDevice device) {
        // Asks any previous link to disconnect. Its close still arrives later through its own
        // captured callback.
        disConnect();
        final BluetoothConnection link = new BluetoothConnection();
        // Each callback below captures link, so its events act on the connection that produced
        // them, not on whatever connection holds later.
        connection = link;
        link.connect(power.context, device, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
                power.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Connected: report both events, then discover services. Disconnected:
                        // close. Other states are ignored.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            power.callback.onBluetoothConnect(device);
                            power.callback.onBluetoothConnection(HANDSHAKE_SERVICE, HANDSHAKE_CHARACTERISTIC);
                            link.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            closed(link);
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                power.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new Handshaker is made for each discovery, on the main thread.
                        handshaker = new Handshaker(link);
                        handshaker.start();
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                final String uuid = characteristic.getUuid().toString();
                // Cloned before posting, because the characteristic object can take the next
                // notification's value before the posted runnable runs.
                final byte[] value = characteristic.getValue().clone();
                power.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        received(link, uuid, value);
                    }
                });
            }
        });
    }

    private void received(BluetoothConnection link, String uuid, byte[] value) {
        // A handshake reply counts only while no powerControl exists. After a pass, every
        // notification goes to onNotify. Before a pass, notifications from other characteristics
        // are dropped.
        if (uuid.equals(HANDSHAKE_CHARACTERISTIC) && power.powerControl == null && handshaker != null) {
            handshaker.stop();
            // A reply shorter than 2 bytes fails without reaching checkResponse. Any failure
            // disconnects, which ends in closed().
            if (value.length >= 2 && handshaker.checkResponse(value)) {
                power.powerControl = new SyretixPowerControl(power, link);
                power.callback.onServicesDiscovered();
                // Asked after the screen is told; its 0x81 reply comes back as the
                // SYRETIX_DEVICE_INFO broadcast.
                power.powerControl.getDeviceInfo();
            } else {
                link.disconnect();
            }
        } else if (power.powerControl != null) {
            power.powerControl.onNotify(value);
        }
    }

    /**
     * Clearing powerControl lets the next connection's handshake reply be judged again. The screen
     * is told only after the link is closed.
     */
    private void closed(BluetoothConnection link) {
        if (handshaker != null) {
            handshaker.stop();
        }
        link.close();
        power.powerControl = null;
        power.callback.onBluetoothDisconnection("disconnected");
    }

    public void disConnect() {
        // A no-op before the first connect(). Otherwise the close follows on the
        // STATE_DISCONNECTED event.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
