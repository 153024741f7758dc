/*
 * Stand-in for the Bluetooth speaker (a device that cannot be had here). It plugs into
 * Robolectric's Bluetooth shadows: it is found by LE scans, takes over each GATT connection made
 * to it, offers the handshake service FA00 and the command service FFF0, takes the SDK's writes
 * as the speaker does and notifies its replies from its own state. The protocol is the one
 * written at the top of com.syretix.power.cwpower.SyretixPowerControl.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.syretix.bluetooth.handshake.Checksum;
import com.syretix.bluetooth.handshake.HandshakeTables;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Speaker {
    private static final UUID CLIENT_CONFIG = uuid("2902");
    private static final UUID HANDSHAKE = uuid("fa01"), COMMAND = uuid("fff1"), CUSTOM = uuid("fff3"),
            REPLY = uuid("fff4");
    /** Stations the speaker's tuner receives, in tenths of MHz. */
    private static final int[] STATIONS = {881, 935, 985, 1036};

    public final BluetoothDevice device;
    private final String name;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Set<UUID> notifying = new HashSet<>();

    /** Handshake requests to leave unanswered, and whether to answer them wrongly. */
    public int silentHandshakes;
    public boolean wrongHandshake;
    public int handshakes;

    public int volume = 30, mode = 3, source = 1, track = 1, playing, light, fmTenths = 881, eqType;
    public int shakeModel = -1, musicMode = 1, auxMode = 1;
    public int[] eq = new int[8];
    public int[] clock;
    public final boolean[] available = {true, true, true, true};
    public final Map<Integer, List<String>> tracks = new HashMap<>();
    public final TreeMap<Integer, int[]> clocks = new TreeMap<>();
    /** The last frame of each kind written to FFF3, by its first byte. */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    public Speaker(String address, String name) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::attach);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -60, 0));
        tracks.put(1, new ArrayList<String>());
        tracks.put(2, new ArrayList<>(Arrays.asList("晴天", "稻香", "夜曲")));
        tracks.put(3, new ArrayList<>(Arrays.asList("小星星")));
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothGattService service(String id, String[] characteristics, int[] properties) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i++) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(characteristics[i]), properties[i],
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties[i] & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
        }
        return service;
    }

    private void attach(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE, notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        shadow.addDiscoverableService(service("fa00", new String[] {"fa01"}, new int[] {write | notify}));
        shadow.addDiscoverableService(service("fff0", new String[] {"fff1", "fff3", "fff4"},
                new int[] {write, write, notify}));
        final BluetoothGattCallback appCallback = shadow.getGattCallback();
        // This wrapper passes connection and discovery events on to the app's callback but keeps
        // descriptor and characteristic write results to itself, so the app never gets
        // onDescriptorWrite or onCharacteristicWrite, unlike Android, which calls them when each
        // write to a remote device completes.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    notifying.clear();
                }
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // A descriptor write turns notifications on or off for the speaker alone, since
                // the app's callback is not told that the write finished.
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notifying.add(d.getCharacteristic().getUuid());
                } else {
                    notifying.remove(d.getCharacteristic().getUuid());
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                received(c.getUuid(), c.getValue().clone());
            }
        });
        gatt = newGatt;
        app = appCallback;
        main.post(new Runnable() {
            @Override
            public void run() {
                newGatt.connect();
            }
        });
    }

    /** Notifies bytes on a characteristic the app listens to, as the device does: later. */
    private void notify(final UUID characteristic, final byte[] value) {
        if (!notifying.contains(characteristic)) {
            return;
        }
        final BluetoothGatt link = gatt;
        main.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = link.getService(characteristic.equals(HANDSHAKE) ? uuid("fa00") : uuid("fff0"))
                        .getCharacteristic(characteristic);
                c.setValue(value);
                app.onCharacteristicChanged(link, c);
            }
        });
    }

    private void reply(int code, int... values) {
        reply(code, "", values);
    }

    /** A reply of its code, the values, then the text in UTF-8. */
    private void reply(int code, String text, int... values) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[1 + values.length + utf8.length];
        bytes[0] = (byte) code;
        for (int i = 0; i < values.length; i++) {
            bytes[i + 1] = (byte) values[i];
        }
        System.arraycopy(utf8, 0, bytes, 1 + values.length, utf8.length);
        notify(REPLY, bytes);
    }

    /** Sends a notification of the speaker's own making, such as one no reply knows. */
    public void send(byte... bytes) {
        notify(REPLY, bytes);
    }

    /** A card (2) or stick (3) is put in or taken out. */
    public void setAvailable(int musicSource, boolean in) {
        available[musicSource] = in;
        reply(in ? 0x92 : 0x93, musicSource);
    }

    private synchronized void received(UUID characteristic, byte[] bytes) {
        if (characteristic.equals(HANDSHAKE)) {
            handshake(bytes);
        } else if (characteristic.equals(CUSTOM)) {
            if (bytes[0] == 7) {
                settings.clear();
                volume = 30;
            }
            settings.put((int) bytes[0], bytes);
        } else if (characteristic.equals(COMMAND)) {
            int[] v = new int[bytes.length];
            for (int i = 0; i < v.length; i++) {
                v[i] = bytes[i] & 0xFF;
            }
            command(v, bytes);
        }
    }

    private void handshake(byte[] request) {
        handshakes++;
        byte[] table = HandshakeTables.requestTable.clone();
        put(table, request, 2);
        int check = Checksum.calculate(table);
        if (request.length != 10 || request[0] != 1 || request[1] != 3 || (request[8] & 0xFF) != (check & 0xFF)
                || (request[9] & 0xFF) != check >> 8 || silentHandshakes-- > 0) {
            return;
        }
        table = HandshakeTables.responseTable.clone();
        put(table, request, 2);
        int answer = Checksum.calculate(table) ^ (wrongHandshake ? 1 : 0);
        notify(HANDSHAKE, new byte[] {(byte) answer, (byte) (answer >> 8)});
    }

    /** The key's six bytes go to table positions 0-2 and 131-133. */
    private static void put(byte[] table, byte[] request, int from) {
        System.arraycopy(request, from, table, 0, 3);
        System.arraycopy(request, from + 3, table, 131, 3);
    }

    private void playingNow() {
        List<String> list = tracks.get(source);
        reply(0x91, list.isEmpty() ? name : list.get(track - 1), playing);
    }

    private void command(int[] v, byte[] bytes) {
        List<String> list = tracks.get(source);
        switch (v[0]) {
            case 0x01:
                reply(0x81, "name=" + name + ";version=1.2");
                break;
            case 0x02:
                reply(0x82, volume, musicMode, auxMode, mode);
                if (mode == 3) {
                    reply(0x90, source);
                    playingNow();
                }
                break;
            case 0x03:
                volume = v[1];
                reply(0x83, volume);
                break;
            case 0x04:
                mode = v[1];
                reply(0x84, mode);
                if (mode == 1) {
                    reply(0xA1, fmTenths >> 8, fmTenths);
                }
                break;
            case 0x10:
                if (available[v[1]]) {
                    source = v[1];
                    track = 1;
                }
                reply(0x90, source);
                break;
            case 0x11:
                playing = v[1];
                playingNow();
                break;
            case 0x12:
            case 0x13:
            case 0x14:
                if (!list.isEmpty()) {
                    int n = v[0] == 0x14 ? (v[1] << 8 | v[2]) - 1 : track + (v[0] == 0x12 ? -2 : 0);
                    track = (n % list.size() + list.size()) % list.size() + 1;
                    playing = 1;
                }
                playingNow();
                break;
            case 0x15:
                for (String title : list) {
                    reply(0x95, title);
                }
                break;
            case 0x16:
                light = v[1];
                break;
            case 0x20:
                reply(0xA0, 1);
                int found = STATIONS[0];
                for (int station : STATIONS) {
                    if (station > fmTenths) {
                        found = station;
                        break;
                    }
                }
                fmTenths = found;
                reply(0xA1, fmTenths >> 8, fmTenths);
                reply(0xA0, 0);
                break;
            case 0x21:
            case 0x22:
            case 0x23:
                fmTenths = v[0] == 0x23 ? v[1] << 8 | v[2] : fmTenths + (v[0] == 0x21 ? -1 : 1);
                reply(0xA1, fmTenths >> 8, fmTenths);
                break;
            case 0x30:
                eqType = v[1];
                reply(0xB0, eqType);
                break;
            case 0x31:
                eq = Arrays.copyOfRange(v, 1, 9);
                reply(0xB1, eq);
                break;
            case 0x32:
                reply(0xB0, eqType);
                reply(0xB1, eq);
                break;
            case 0x40:
                clock = Arrays.copyOfRange(v, 1, 8);
                break;
            case 0x41:
                clocks.put(v[1], Arrays.copyOfRange(v, 1, 8));
                break;
            case 0x42:
                for (int[] c : clocks.values()) {
                    reply(0xC2, Arrays.copyOf(c, 5));
                }
                break;
            case 0x43:
                clocks.remove(v[1]);
                break;
            case 0x50:
                shakeModel = v[1];
                break;
            case 0x60:
                firmware.reset();
                reply(0xE0, v[1]);
                break;
            case 0x61:
                firmware.write(bytes, 2, bytes.length - 2);
                break;
            case 0x62: {
                String expected = new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8);
                reply(0xE2, Integer.toHexString(Checksum.calculate(firmware.toByteArray())).equals(expected) ? 1 : 0);
                break;
            }
            default:
                break;
        }
    }
}
