/*
 * Follows the SDK side as a user meets it from the scan list: asking to enable Bluetooth, scanned
 * and bonded devices, the connect handshake and its retry, volume in both directions, taps made
 * too early, disconnecting, unhandled notifications and the checksum. The tests read results from
 * views, from the speaker's recorded fields, and from CwBluetoothPower's power control. That
 * control is expected to be null before a good handshake and after a disconnect.
 */
package com.example.testpowerlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syretix.bluetooth.handshake.Checksum;
import com.syretix.power.callback.BlueToothCallback;
import com.syretix.power.cwpower.CwBluetoothPower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;


/** The speaker part's SDK, from BLTMainActivity as a user goes, against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTest extends SpeakerRig {
    /**
     * Builds "name address" for one position, so the test can check two rows without depending on
     * their order.
     */
    private String row(int position) {
        ListView list = devices();
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.device_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.device_address)).getText();
    }

    @Test
    public void bluetoothOffAsksToEnableItAndACancelClosesTheList() {
        // With the adapter off, the screen asks for it through ACTION_REQUEST_ENABLE, and a
        // cancelled answer finishes the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BLTMainActivity refused = Robolectric.buildActivity(BLTMainActivity.class).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        // A second screen gets an OK result once the adapter is on, and one second of idle is
        // enough for the scan to find the speaker.
        main = Robolectric.buildActivity(BLTMainActivity.class).setup();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main.get()).receiveResult(ask, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals(1, devices().getAdapter().getCount());
    }

    @Test
    public void theScanListsEachSpeakerOnceAndStopsAfterTenSeconds() {
        // Constructing a second speaker with a null name makes it appear in the scan under the
        // unknown-name text.
        new host.Speaker("00:11:22:33:44:66", null);
        main = Robolectric.buildActivity(BLTMainActivity.class).setup();
        idle(1000);
        assertEquals(2, devices().getAdapter().getCount());
        String rows = row(0) + "|" + row(1);
        assertTrue(rows, rows.contains("JC音箱 00:11:22:33:44:55") && rows.contains("未知名称 00:11:22:33:44:66"));

        // Rescanning through the button and the menu adds no duplicate rows. A single LE scan is
        // active, and it ends after ten seconds.
        main.get().findViewById(R.id.button).performClick();
        shadowOf(main.get()).clickMenuItem(R.id.menu_scan);
        idle(0);
        assertEquals(2, devices().getAdapter().getCount());
        android.bluetooth.le.BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        assertEquals(1, shadowOf(scanner).getActiveScans().size());
        idle(10000);
        assertTrue(shadowOf(scanner).getActiveScans().isEmpty());

        BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        // Bonded devices come in through getBluetoothSppBondedDevices and add a third row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        CwBluetoothPower.getInstance().getDevicePowerControl().getBluetoothSppBondedDevices();
        idle(0);
        assertEquals(3, devices().getAdapter().getCount());
    }

    @Test
    public void connectingHandshakesThenShowsTheSpeakersInfoAndState() {
        // With auxMode 0 the aux button is disabled, while the music button stays enabled.
        speaker.auxMode = 0;
        DeviceControlActivity control = connect();
        assertNotNull(CwBluetoothPower.getInstance().getPowerControl());
        String info = ((TextView) control.findViewById(R.id.version)).getText().toString();
        // The info label lists key:value lines, and the bar starts at the speaker's volume of 30.
        assertTrue(info, info.contains("name:JC音箱\n") && info.contains("version:1.2\n"));
        assertEquals(30, ((SeekBar) control.findViewById(R.id.seekbar_volume)).getProgress());
        assertTrue(control.findViewById(R.id.into_music).isEnabled());
        assertFalse(control.findViewById(R.id.into_aux).isEnabled());
    }

    @Test
    public void aWrongAnswerDisconnectsAndNoAnswerIsAskedAgainAfterTwelveSeconds() {
        speaker.wrongHandshake = true;
        DeviceControlActivity control = connect();
        assertNull(CwBluetoothPower.getInstance().getPowerControl());
        assertTrue(control.isFinishing());

        speaker.wrongHandshake = false;
        // With one handshake left unanswered, nothing connects until the retry twelve seconds
        // later. By then the speaker has counted three handshakes, and the screen stays open.
        speaker.silentHandshakes = 1;
        control = connect();
        assertNull(CwBluetoothPower.getInstance().getPowerControl());
        idle(12000);
        assertEquals(3, speaker.handshakes);
        assertNotNull(CwBluetoothPower.getInstance().getPowerControl());
        assertFalse(control.isFinishing());
    }

    @Test
    public void theVolumeBarSetsTheSpeakerAndFollowsItsReports() {
        DeviceControlActivity control = connect();
        SeekBar bar = control.findViewById(R.id.seekbar_volume);
        // The listener is called with fromUser true, as for a real drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 55, true);
        idle(0);
        assertEquals(55, speaker.volume);
        // A volume report moves the bar to 20 but is not written back, so the speaker keeps 55.
        speaker.send((byte) 0x83, (byte) 20);
        idle(0);
        assertEquals(20, bar.getProgress());
        assertEquals(55, speaker.volume);
    }

    @Test
    public void auxAndTheCustomWriteReachTheSpeaker() {
        speaker.silentHandshakes = 1;
        DeviceControlActivity control = connect();
        // These taps happen before the handshake is answered. None of them reaches the speaker,
        // even after the retry connects, so early taps are dropped rather than queued.
        for (int early : new int[] {R.id.into_aux, R.id.ota_updata, R.id.custom}) {
            control.findViewById(early).performClick();
        }
        idle(12000);
        assertEquals(3, speaker.mode);
        assertTrue(speaker.settings.isEmpty());
        control.findViewById(R.id.into_aux).performClick();
        idle(0);
        assertEquals(2, speaker.mode);
        // The custom write sends key 2 followed by three bytes of 255, which read as -1 when
        // signed.
        control.findViewById(R.id.custom).performClick();
        idle(0);
        assertArrayEquals(new byte[] {2, -1, -1, -1, 0}, speaker.settings.get(2));
    }

    @Test
    public void disconnectingClosesTheControlAndTheSpeakerCanBeConnectedAgain() {
        DeviceControlActivity control = connect();
        // The connect menu item on a connected screen disconnects: the screen finishes, the list
        // empties and the power control becomes null.
        shadowOf(control).clickMenuItem(R.id.menu_connect);
        idle(0);
        assertTrue(control.isFinishing());
        assertEquals(0, devices().getAdapter().getCount());
        assertNull(CwBluetoothPower.getInstance().getPowerControl());

        control = connect();
        assertNotNull(CwBluetoothPower.getInstance().getPowerControl());
        control.findViewById(R.id.disconnection_button).performClick();
        idle(0);
        assertTrue(control.isFinishing());

        connect();
        // Destroying the list screen also releases the connection.
        main.pause().stop().destroy();
        main = null;
        idle(0);
        assertNull(CwBluetoothPower.getInstance().getPowerControl());
    }

    @Test
    public void anUnknownNotificationReachesOnCustomNotice() {
        final HashMap[] notice = new HashMap[1];
        // Only onCustomNotice records anything, so the test sees exactly what the SDK passes along
        // for a notification type it does not handle.
        BlueToothCallback callback = new BlueToothCallback() {
            public void onStartService() { }
            public void onBluetoothScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord) { }
            public void onBluetoothSppBondedDevices(Set devices) { }
            public void onBluetoothConnect(BluetoothDevice device) { }
            public void onBluetoothConnection(String servicesUUID, String characterUUID) { }
            public void onBluetoothDisconnection(String message) { }
            public void onServicesDiscovered() { }

            public void onCustomNotice(HashMap map) {
                notice[0] = map;
            }
        };
        CwBluetoothPower power = CwBluetoothPower.getInstance();
        // The SDK is started and connected directly, without any activity.
        power.init(RuntimeEnvironment.getApplication(), callback, 0);
        idle(0);
        power.getDevicePowerControl().connect(speaker.device);
        idle(0);
        speaker.send((byte) 0x7F, (byte) 1, (byte) 2);
        idle(0);
        // The map's "data" entry carries the notification's raw bytes unchanged.
        assertArrayEquals(new byte[] {0x7F, 1, 2}, (byte[]) notice[0].get("data"));
        power.onDestroy();
        idle(0);
    }

    @Test
    public void checksumIsCrc16CcittFalse() {
        // For the standard check input "123456789" this CRC gives 0x29B1, and for no bytes it
        // returns its starting value, 0xFFFF.
        assertEquals(0x29B1, Checksum.calculate("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0xFFFF, Checksum.calculate(new byte[0]));
    }
}
