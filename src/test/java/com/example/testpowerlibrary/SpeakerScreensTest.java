/*
 * Drives each screen reached from the device control screen and checks what the speaker object
 * records after each tap. Every test starts from connect() and opens its screen through open().
 * After a tap it calls idle before reading speaker fields or the settings map, whose entries these
 * tests look up by the first byte of each frame. The helpers below stand in for input that a plain
 * click cannot give: a seek-bar drag, a time picked in a dialog, and an expected 20-byte frame.
 */
package com.example.testpowerlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.testpowerlibrary.alarm_acitvity.AlarmActivity_JCIT;
import com.example.testpowerlibrary.more.MoreActivity;
import com.syretix.bluetooth.handshake.Checksum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The speaker's screens, opened from DeviceControlActivity, against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerScreensTest extends SpeakerRig {

    /**
     * Calls the bar's listener directly with fromUser true, as a finger drag would; setProgress
     * from code reports fromUser false, so it could not show how a user's drag is handled.
     */
    private static void drag(SeekBar bar, int progress) {
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle(0);
    }

    private static void pickTime(int hour, int minute) {
        // Works on whichever dialog opened last, so it must come straight after the click that
        // shows the time picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Updating the picker alone does not reach the screen; the positive button is what fires
        // the time-set callback.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static byte[] frame(int... values) {
        // Expected frames are 20 bytes: the given values first, then zeros, so frame(8, 1) is 8, 1
        // and eighteen zeros. Each value is cast to byte, so 255 would become -1, and more than 20
        // values would throw.
        byte[] bytes = new byte[20];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void musicSourcesTracksAndPlayback() {
        MusicActivity music = open(connect(), R.id.into_music);
        assertEquals(3, speaker.mode);
        assertTrue(text(music, R.id.bluetooth_model).contains("\n"));
        ListView tracks = music.findViewById(R.id.music_list);

        // Choosing the SD card sets source 2, shortens the source label to one line and loads
        // three track names.
        music.findViewById(R.id.sd_model).performClick();
        idle(0);
        assertEquals(2, speaker.source);
        assertFalse(text(music, R.id.bluetooth_model).contains("\n"));
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals("稻香", tracks.getAdapter().getItem(1));

        // List positions count from zero but track numbers from one, so position 1 selects track
        // 2.
        shadowOf(tracks).performItemClick(1);
        idle(0);
        assertEquals(2, speaker.track);
        assertTrue(text(music, R.id.music_info).contains("music_name:稻香"));
        music.findViewById(R.id.play).performClick();
        idle(0);
        assertEquals(0, speaker.playing);
        // Track numbers wrap across the three tracks: from track 2, two presses of next go to 3
        // and then 1, and the previous press below goes from 1 back to 3.
        music.findViewById(R.id.next).performClick();
        music.findViewById(R.id.next).performClick();
        idle(0);
        assertEquals(1, speaker.track);
        music.findViewById(R.id.previous).performClick();
        music.findViewById(R.id.music_rhythm).performClick();
        drag((SeekBar) music.findViewById(R.id.seekbar_volume), 70);
        assertEquals(3, speaker.track);
        assertEquals(1, speaker.light);
        assertEquals(70, speaker.volume);

        // Source 3 belongs to the USB button: while it is unavailable that button is disabled.
        speaker.setAvailable(3, false);
        idle(0);
        assertFalse(music.findViewById(R.id.usb_model).isEnabled());
        speaker.setAvailable(3, true);
        idle(0);
        music.findViewById(R.id.usb_model).performClick();
        idle(0);
        // Switching to USB replaces the application's music list with the one track reported for
        // that source.
        assertEquals(Arrays.asList("小星星"), ((CwApplication) music.getApplication()).getMusicList());
    }

    @Test
    public void fmShowsTheRateSearchesStepsAndTakesATypedFrequency() {
        // The title shows the frequency with one decimal and a "Mhz" suffix; search jumps to 93.5,
        // then next and last step 0.1 up and back down.
        FmActivity fm = open(connect(), R.id.into_fm);
        assertEquals(1, speaker.mode);
        assertEquals("88.1Mhz", fm.getActionBar().getTitle());
        fm.findViewById(R.id.button_search).performClick();
        idle(0);
        assertEquals("93.5Mhz", fm.getActionBar().getTitle());
        fm.findViewById(R.id.fm_next).performClick();
        idle(0);
        assertEquals("93.6Mhz", fm.getActionBar().getTitle());
        fm.findViewById(R.id.fm_last).performClick();
        // An empty field only brings up a toast asking for a frequency, and nothing is sent.
        fm.findViewById(R.id.send_frequency).performClick();
        assertEquals("请输入频率", ShadowToast.getTextOfLatestToast());
        // The text arrives as key events from the virtual keyboard map, one per character, and
        // goes through the field's own key handling.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("98.5".toCharArray())) {
            fm.findViewById(R.id.edit_frequency).dispatchKeyEvent(key);
        }
        fm.findViewById(R.id.send_frequency).performClick();
        idle(0);
        // The typed 98.5 reaches the speaker in tenths, as 985.
        assertEquals(985, speaker.fmTenths);
        assertEquals("98.5Mhz", fm.getActionBar().getTitle());

        speaker.send((byte) 0xA0, (byte) 0);
        // A fresh FM screen built after the notification still shows the frequency set on the
        // first screen.
        FmActivity second = Robolectric.buildActivity(FmActivity.class).setup().get();
        idle(0);
        assertEquals("98.5Mhz", second.getActionBar().getTitle());
    }

    @Test
    public void eqPresetsAndBands() {
        EqActivity eq = open(connect(), R.id.eq_button);
        // All eight bands start at 12.
        assertArrayEquals(new int[] {12, 12, 12, 12, 12, 12, 12, 12}, speaker.eq);
        eq.findViewById(R.id.Button03).performClick();
        idle(0);
        assertEquals(2, speaker.eqType);
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        // Band ids count from one, so eq_3 changes index 2 and leaves every other band alone.
        drag((SeekBar) eq.findViewById(R.id.eq_3), 20);
        assertArrayEquals(new int[] {12, 12, 20, 12, 12, 12, 12, 12}, speaker.eq);
    }

    @Test
    public void threeAlarmsAreSetOnTheirScreensAndSentTogether() {
        AlarmActivity_JCIT alarms = open(connect(), R.id.alarm_clock_button);
        alarms.findViewById(R.id.alarm_off_1).performClick();
        Activity set = open(alarms, R.id.alarm_1);
        set.findViewById(R.id.pick_time_start).performClick();
        pickTime(7, 59);
        ((RadioGroup) set.findViewById(R.id.rg)).check(R.id.style_4);
        String picked = text(set, R.id.style_4);
        // Saving opens a new list screen. The off time shown is one minute after the start, 7:59
        // giving 8:0, with minutes not zero-padded.
        alarms = open(set, R.id.save);
        assertEquals("7:59", text(alarms, R.id.alarm_time_1));
        assertEquals("8:0", text(alarms, R.id.alarm_time_1_off));
        assertEquals(picked, text(alarms, R.id.style_alarm_1));
        // Alarm three was never edited, so its screen opens with the first style checked.
        Activity third = open(alarms, R.id.alarm_3);
        assertEquals(R.id.style_1, ((RadioGroup) third.findViewById(R.id.rg)).getCheckedRadioButtonId());

        // All three alarms go in one frame keyed 3, six bytes each in the test screen's field
        // order: switch, start hour and minute, end hour and minute, style. Alarm one reads 3, 7,
        // 59, 8, 0, 4, and the two untouched alarms each read 2, 0, 0, 0, 0, 1.
        alarms.findViewById(R.id.rl_set).performClick();
        idle(0);
        assertArrayEquals(frame(3, 3, 7, 59, 8, 0, 4, 2, 0, 0, 0, 0, 1, 2, 0, 0, 0, 0, 1, 0), speaker.settings.get(3));
    }

    @Test
    public void speakerClocksAreListedAddedAndDeleted() {
        connect();
        AlarmActivity clocks = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        idle(0);
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();
        // The clock is set on opening. The year goes as two digits, year minus 2000 masked to a
        // byte, and the month is one-based, while Time counts months from zero.
        assertEquals((now.year - 2000) & 0xFF, speaker.clock[0]);
        assertEquals(now.month + 1, speaker.clock[1]);
        ListView list = clocks.findViewById(R.id.alarm_list);
        assertEquals(0, list.getAdapter().getCount());

        for (int i = 0; i < 3; i++) {
            clocks.findViewById(R.id.add_alarm).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        assertEquals(3, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("11:12", ((TextView) row.findViewById(R.id.alarm_time)).getText().toString());

        // A confirmed long press on row 1 deletes clock 2, which leaves keys 1 and 3. The next add
        // takes 2 and fills that gap.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList(1, 3), new ArrayList<>(speaker.clocks.keySet()));
        clocks.findViewById(R.id.add_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(speaker.clocks.keySet()));
        clocks.finish();
    }

    @Test
    public void timeIsSetByDateThenTimeThenSave() {
        // No values are picked in these steps, so the frame keyed 5 carries the current date and
        // hour.
        Activity time = open(connect(), R.id.set_time_button);
        time.findViewById(R.id.set_date).performClick();
        idle(0);
        time.findViewById(R.id.set_time).performClick();
        idle(0);
        time.findViewById(R.id.save).performClick();
        idle(0);
        Calendar now = Calendar.getInstance();
        byte[] sent = speaker.settings.get(5);
        // Only the low eight bits of the four-digit year are sent, so the test applies the same
        // byte cast to its own year.
        assertEquals((byte) now.get(Calendar.YEAR), sent[1]);
        assertEquals(now.get(Calendar.MONTH) + 1, sent[2]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), sent[3]);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), sent[4]);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleSendsItsTimesSwitchAndStyle() {
        DeviceControlActivity control = connect();
        Activity qq = open(control, R.id.set_qq_button);
        qq.findViewById(R.id.pick_time_start).performClick();
        pickTime(8, 0);
        qq.findViewById(R.id.pick_time_end).performClick();
        pickTime(22, 30);
        qq.findViewById(R.id.off).performClick();
        ((RadioGroup) qq.findViewById(R.id.rg)).check(R.id.style_3);
        qq.findViewById(R.id.set_qq).performClick();
        idle(0);
        // After off is pressed, byte 1 of the frame keyed 6 is 1, followed by the start 8:00, the
        // end 22:30 and style 3.
        assertArrayEquals(frame(6, 1, 8, 0, 22, 30, 3), speaker.settings.get(6));

        qq.finish();
        Activity again = open(control, R.id.set_qq_button);
        again.findViewById(R.id.set_qq).performClick();
        idle(0);
        // The reopened screen sends the stored times and style again. Byte 1, the switch, is left
        // out of this comparison.
        assertArrayEquals(Arrays.copyOfRange(frame(6, 1, 8, 0, 22, 30, 3), 2, 7),
                Arrays.copyOfRange(speaker.settings.get(6), 2, 7));
        again.findViewById(R.id.pick_time_start).performClick();
        pickTime(23, 15);
        // A start of 23:15 moves the end to 1 : 15, two hours later and wrapped past midnight.
        assertEquals("1 : 15", text(again, R.id.pick_time_end));
        again.findViewById(R.id.set_qq).performClick();
        idle(0);
        assertArrayEquals(Arrays.copyOfRange(frame(6, 1, 23, 15, 1, 15, 3), 2, 7),
                Arrays.copyOfRange(speaker.settings.get(6), 2, 7));
    }

    @Test
    public void moreOpensItsRowsResetAndBootSoundReachTheSpeaker() {
        MoreActivity more = open(connect(), R.id.more);
        // These checks only confirm that each row starts some activity, not which one.
        for (int row : new int[] {R.id.test_button, R.id.set_time_button, R.id.set_qq_button}) {
            more.findViewById(row).performClick();
            assertTrue(shadowOf(more).getNextStartedActivity() != null);
        }
        Activity boot = open(more, R.id.boot_voise_button);
        boot.findViewById(R.id.off).performClick();
        boot.findViewById(R.id.set).performClick();
        idle(0);
        assertArrayEquals(frame(8, 1), speaker.settings.get(8));

        // Volume is set to 80 first so the test can see reset bring it back to 30. Reset also
        // drops the boot-sound frame.
        speaker.volume = 80;
        Activity reset = open(more, R.id.reset_button);
        reset.findViewById(R.id.button_reset).performClick();
        idle(0);
        assertEquals(30, speaker.volume);
        assertEquals(null, speaker.settings.get(8));
    }

    @Test
    public void aShakeSendsTheChosenModelAtMostOncePer800Ms() throws InterruptedException {
        // The accelerometer is registered before the screen opens, so the screen has a sensor to
        // listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity shake = open(connect(), R.id.shake_button);
        ((RadioGroup) shake.findViewById(R.id.shake_model)).check(R.id.led);
        idle(1000);
        // A reading of 9.8 on z alone counts as still and sends nothing. 13 on x counts as a shake
        // and sends the LED choice as 2.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        idle(0);
        assertEquals(-1, speaker.shakeModel);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {13, 0, 9.8f}).build());
        idle(0);
        assertEquals(2, speaker.shakeModel);
        ((RadioGroup) shake.findViewById(R.id.shake_model)).check(R.id.next);
        // A shake within 800 ms of the last send is ignored. After an 801 ms Thread.sleep, the
        // same shake sends the newly chosen model, 1.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, -14, 9.8f}).build());
        idle(0);
        assertEquals(2, speaker.shakeModel);
        Thread.sleep(801);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, -14, 9.8f}).build());
        idle(0);
        assertEquals(1, speaker.shakeModel);

        // A paused screen has no sensor listener and gets one back on resume.
        ActivityController<ShakeActivity> behind = Robolectric.buildActivity(ShakeActivity.class).setup().pause();
        assertFalse(shadowOf(sensors).hasListener(behind.get()));
        assertTrue(shadowOf(sensors).hasListener(behind.resume().get()));
    }

    @Test
    public void theTestScreenSendsItsFourFrames() {
        Activity test = open(connect(), R.id.test_button);
        test.findViewById(R.id.set_alarm).performClick();
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        int[] alarmFields = {R.id.alram_1_switch, R.id.hour_on_1, R.id.minute_on_1, R.id.hour_off_1, R.id.minite_off_1,
                R.id.week_style_1, R.id.alram_2_switch, R.id.hour_on_2, R.id.minute_on_2, R.id.hour_off_2,
                R.id.minite_off_2, R.id.week_style_2, R.id.alram_3_switch, R.id.hour_on_3, R.id.minute_on_3,
                R.id.hour_off_3, R.id.minite_off_3, R.id.week_style_3};
        // The eighteen alarm fields get 1 to 18, and the frame keyed 3 carries them in that order
        // after the key.
        for (int i = 0; i < alarmFields.length; i++) {
            ((EditText) test.findViewById(alarmFields[i])).setText("" + (i + 1));
        }
        int[] timeFields = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute, R.id.week};
        int[] qqFields = {R.id.swith_qq, R.id.hour_on_qq, R.id.minute_on_qq, R.id.hour_off_qq, R.id.minute_off_qq,
                R.id.week_style_qq};
        // Time fields get 20 to 25 and schedule fields 40 to 45, which end up in the frames keyed
        // 5 and 6.
        for (int i = 0; i < 6; i++) {
            ((EditText) test.findViewById(timeFields[i])).setText("" + (20 + i));
            ((EditText) test.findViewById(qqFields[i])).setText("" + (40 + i));
        }
        test.findViewById(R.id.set_alarm).performClick();
        test.findViewById(R.id.set_time).performClick();
        test.findViewById(R.id.set_time_qq).performClick();
        idle(0);
        assertArrayEquals(frame(3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18), speaker.settings.get(3));
        assertArrayEquals(frame(5, 20, 21, 22, 23, 24, 25), speaker.settings.get(5));
        assertArrayEquals(frame(6, 40, 41, 42, 43, 44, 45), speaker.settings.get(6));
        test.findViewById(R.id.reset).performClick();
        idle(0);
        assertEquals(1, speaker.settings.size());
    }

    @Test
    public void theLedScreenSendsItsColour() {
        LedActivity led = open(connect(), R.id.led_button);
        ((SeekBar) led.findViewById(R.id.led_red)).setProgress(255);
        ((SeekBar) led.findViewById(R.id.led_blue)).setProgress(64);
        // This frame is five bytes: key 2, red 255 as signed -1, green 0, blue 64 and a trailing
        // 0.
        led.findViewById(R.id.set_led).performClick();
        idle(0);
        assertArrayEquals(new byte[] {2, -1, 0, 64, 0}, speaker.settings.get(2));
    }

    @Test
    public void theFirmwareImageArrivesWholeWithProgress() throws Exception {
        DeviceControlActivity control = connect();
        control.findViewById(R.id.ota_updata).performClick();
        // Progress is awaited by polling: up to 500 rounds of a 10 ms sleep and an idle, stopping
        // once the label reads 100/100.
        for (int i = 0; i < 500 && !text(control, R.id.update_pre).equals("100/100"); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals("100/100", text(control, R.id.update_pre));
        InputStream image = control.getResources().openRawResource(R.raw.update_95ac);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = image.read(); b != -1; b = image.read()) {
            bytes.write(b);
        }
        Thread.sleep(100);
        assertArrayEquals(bytes.toByteArray(), speaker.firmware.toByteArray());
        // The received image must match the raw resource byte for byte and give the checksum
        // 0x95ac.
        assertEquals(0x95ac, Checksum.calculate(speaker.firmware.toByteArray()));
    }
}
