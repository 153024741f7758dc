package com.syretix.power.cwpower;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.syretix.bluetooth.connection.BluetoothConnection;
import com.syretix.power.callback.DeviceUpdateCallback;
import com.syretix.power.model.BWCom;
import com.syretix.power.model.BWmoduleLocation;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Commands to the connected speaker, and its replies turned into broadcasts.
 *
 * Protocol. A command is written to service FFF0, characteristic FFF1, as [command, arguments...];
 * the speaker notifies its replies on FFF0 / FFF4 as [reply, values...]. Bytes are unsigned.
 *   01            get device information   -> 81 "key=value;key=value" (UTF-8)
 *   02            get state                -> 82 volume, music (0/1), aux (0/1), mode;
 *                                             in music mode also 90 s and 91 p, title
 *   03 v          set volume 0-100         -> 83 v
 *   04 m          switch mode: 1 FM, 2 AUX, 3 music -> 84 m; FM also A1 rate
 *   10 s          music source: 1 Bluetooth, 2 SD, 3 USB -> 90 s (the source now playing)
 *   11 p          play (1) / pause (0)     -> 91 p, title (UTF-8): the content and the name
 *   12 / 13       previous / next track    -> 91 p, title
 *   14 hi lo      play track number        -> 91 p, title
 *   15            ask the track list       -> 95 name (UTF-8), one reply per track
 *   16 o          rhythm light on / off
 *   20 / 21 / 22  FM search / last / next  -> A0 state (1 searching, 0 done), A1 rate*10 hi lo
 *   23 hi lo      set FM rate*10           -> A1 rate*10 hi lo
 *   30 t          EQ preset 0-5            -> B0 t
 *   31 e1..e8     custom EQ                -> B1 e1..e8
 *   32            ask the EQ               -> B0 t, B1 e1..e8
 *   40 y mo d h mi s w          set the clock
 *   41 i open h mi days ring vol         add clock i (days: bit n is day n)
 *   42            ask the clocks           -> C2 i open h mi days, one reply per clock
 *   43 i          delete clock i
 *   50 m          shake model
 *   60 x          start firmware update    -> E0 x (1: send the image)
 *   61 channel data...          one firmware packet
 *   62 name       finish the update; name is the image's Checksum in hex (UTF-8)
 *                                          -> E2 ok (1: the whole image arrived)
 * Unasked, the speaker notifies 92 s / 93 s when music source s comes / goes.
 * A reply with any other first byte goes to onCustomNotice. customMethod writes its bytes as
 * they are to the location registered under its name (addWrite).
 */
public class SyretixPowerControl {
    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String COMMAND = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String REPLY = "0000fff4-0000-1000-8000-00805f9b34fb";

    private final CwBluetoothPower power;
    private final BluetoothConnection connection;
    private final Map<String, BWmoduleLocation> writes = new HashMap<>();

    SyretixPowerControl(CwBluetoothPower power, BluetoothConnection connection) {
        this.power = power;
        this.connection = connection;
        BluetoothGattCharacteristic replies = connection.getCharacteristic(UUID.fromString(SERVICE), UUID.fromString(REPLY));
        if (replies != null) {
            connection.setCharacteristicNotification(replies, true);
        }
    }

    void addWrite(BWCom com) {
        writes.put(com.getName(), com.getLocation());
    }

    private void send(int command, int... args) {
        byte[] bytes = new byte[args.length + 1];
        bytes[0] = (byte) command;
        for (int i = 0; i < args.length; i++) {
            bytes[i + 1] = (byte) args[i];
        }
        write(bytes);
    }

    private void write(byte[] bytes) {
        connection.writeCharacteristic(UUID.fromString(SERVICE), UUID.fromString(COMMAND), bytes, "CMD");
    }

    void getDeviceInfo() {
        send(0x01);
    }

    public void getState() {
        send(0x02);
    }

    public void soundVolume(int volume) {
        send(0x03, volume);
    }

    public void switch_Fm() {
        send(0x04, 1);
    }

    public void switch_Aux() {
        send(0x04, 2);
    }

    public void switch_Music() {
        send(0x04, 3);
    }

    public void setMusicSource(int source) {
        send(0x10, source);
    }

    public void musicIsPlay(int play) {
        send(0x11, play);
    }

    public void musicLast() {
        send(0x12);
    }

    public void musicNext() {
        send(0x13);
    }

    public void setMusicListIndex(int index) {
        send(0x14, index >> 8, index);
    }

    public void getPageMusicList() {
        send(0x15);
    }

    public void setMusicLBopen(int open) {
        send(0x16, open);
    }

    public void fmSearch() {
        send(0x20);
    }

    public void radioLast() {
        send(0x21);
    }

    public void radioNext() {
        send(0x22);
    }

    public void setFrequency(double rate) {
        int tenths = (int) Math.round(rate * 10);
        send(0x23, tenths >> 8, tenths);
    }

    public void setEqType(int type) {
        send(0x30, type);
    }

    public void CustomEqType(int e1, int e2, int e3, int e4, int e5, int e6, int e7, int e8) {
        send(0x31, e1, e2, e3, e4, e5, e6, e7, e8);
    }

    public void getEqType() {
        send(0x32);
    }

    public void setTime(int year, int month, int day, int hour, int minute, int second, int week) {
        send(0x40, year, month, day, hour, minute, second, week);
    }

    public void setClock(int index, int open, int hour, int minute, List<Integer> repeat, int ring, int volume, double snooze) {
        int days = 0;
        for (int day : repeat) {
            days |= 1 << day;
        }
        send(0x41, index, open, hour, minute, days, ring, volume);
    }

    public void getClockList() {
        send(0x42);
    }

    public void deleteClock(int index) {
        send(0x43, index);
    }

    public void setShake(int model) {
        send(0x50, model);
    }

    public void otaStart(int start) {
        send(0x60, start);
    }

    /** Sends the firmware image in packets on a thread of its own (PacketSender). */
    public void deviceUpdate(InputStream image, int channel, boolean fast, String finishCommand, DeviceUpdateCallback callback) {
        new Thread(new PacketSender(this, image, fast, channel, callback, finishCommand)).start();
    }

    void sendPacket(byte[] packet, boolean fast, int channel) {
        byte[] bytes = new byte[packet.length + 2];
        bytes[0] = 0x61;
        bytes[1] = (byte) channel;
        System.arraycopy(packet, 0, bytes, 2, packet.length);
        write(bytes);
    }

    void finishUpdate(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[text.length + 1];
        bytes[0] = 0x62;
        System.arraycopy(text, 0, bytes, 1, text.length);
        write(bytes);
    }

    /** Writes bytes as they are to the location registered under name. */
    public void customMethod(String name, byte[] bytes) {
        BWmoduleLocation location = writes.get(name);
        if (location == null) {
            throw new IllegalStateException("no write named " + name);
        }
        connection.writeCharacteristic(uuid(location.getService()), uuid(location.getCharacter()), bytes, name);
    }

    private static UUID uuid(String shortOrFull) {
        return UUID.fromString(shortOrFull.length() == 4
                ? "0000" + shortOrFull.toLowerCase() + "-0000-1000-8000-00805f9b34fb" : shortOrFull);
    }

    /** A notification from the speaker. */
    void onNotify(byte[] reply) {
        int[] v = new int[reply.length];
        for (int i = 0; i < reply.length; i++) {
            v[i] = reply[i] & 0xFF;
        }
        String text = reply.length > 1 ? new String(reply, 1, reply.length - 1, StandardCharsets.UTF_8) : "";
        switch (reply.length == 0 ? -1 : v[0]) {
            case 0x81: {
                HashMap<String, String> info = new HashMap<>();
                for (String pair : text.split(";")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        info.put(kv[0], kv[1]);
                    }
                }
                broadcast("SYRETIX_DEVICE_INFO", info);
                break;
            }
            case 0x82:
                broadcast("VOLUME_LEVE", v[1]);
                broadcast("MUSIC_MODEL_STATE", v[2]);
                broadcast("AUX_MODEL_STATE", v[3]);
                broadcast("CURRENT_STATE", v[4]);
                break;
            case 0x83:
                broadcast("VOLUME_LEVE", v[1]);
                break;
            case 0x84:
                broadcast("CURRENT_STATE", v[1]);
                break;
            case 0x90:
                broadcast("MUSICFRAGMENT_MUSIC_SOURCE_STATE", v[1]);
                break;
            case 0x91: {
                HashMap<String, String> content = new HashMap<>();
                content.put("music_isopen", "" + v[1]);
                content.put("music_name", new String(reply, 2, reply.length - 2, StandardCharsets.UTF_8));
                broadcast("MUSICFRAGMENT_MUSIC_CONTENT", content);
                broadcast("MUSICFRAGMENT_MUSIC_NAME", content.get("music_name"));
                break;
            }
            case 0x92:
                broadcast("MUSICFRAGMENT_MUSIC_SOURCE_OPEN", v[1]);
                break;
            case 0x93:
                broadcast("MUSICFRAGMENT_MUSIC_SOURCE_CLOSE", v[1]);
                break;
            case 0x95:
                broadcast("MUSICFRAGMENT_MUSIC_LIST_NAME", text);
                break;
            case 0xA0:
                broadcast("FM_SEARCH_STATE", v[1]);
                break;
            case 0xA1: {
                HashMap<String, String> fm = new HashMap<>();
                fm.put("channelRate", "" + (v[1] << 8 | v[2]) / 10.0);
                broadcast("FM_CONTENT", fm);
                break;
            }
            case 0xB0:
                broadcast("EQ_MODEL_TYPE", v[1]);
                break;
            case 0xB1: {
                String[] bands = {"EQone", "EQtwo", "EQthree", "EQfour", "EQfive", "EQsix", "EQseven", "EQeight"};
                HashMap<String, Integer> eq = new HashMap<>();
                for (int i = 0; i < bands.length; i++) {
                    eq.put(bands[i], v[i + 1]);
                }
                broadcast("EQ_CUSTOM_TYPE", eq);
                break;
            }
            case 0xC2: {
                HashMap<String, Object> clock = new HashMap<>();
                ArrayList<Integer> repeat = new ArrayList<>();
                for (int day = 0; day < 8; day++) {
                    if ((v[5] >> day & 1) != 0) {
                        repeat.add(day);
                    }
                }
                clock.put("index", v[1]);
                clock.put("open", v[2]);
                clock.put("hour", v[3]);
                clock.put("minute", v[4]);
                clock.put("repeat", repeat);
                broadcast("ALARM_CONTENT", clock);
                break;
            }
            case 0xE0:
                broadcast("OTA_START", v[1]);
                break;
            case 0xE2:
                broadcast("OTA_END", v[1]);
                break;
            default: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("data", reply);
                power.callback.onCustomNotice(map);
            }
        }
    }

    private void broadcast(String action, Object value) {
        Intent intent = new Intent(action);
        if (value instanceof Integer) {
            intent.putExtra(action, (Integer) value);
        } else if (value instanceof String) {
            intent.putExtra(action, (String) value);
        } else {
            intent.putExtra(action, (java.io.Serializable) value);
        }
        intent.setPackage(power.context.getPackageName());
        power.context.sendBroadcast(intent);
    }
}
