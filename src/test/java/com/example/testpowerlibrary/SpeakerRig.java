/*
 * Base for Bluetooth speaker tests. Before each test the default adapter is enabled and a Speaker
 * is created with a fixed address and name. connect opens BLTMainActivity the first time, or
 * presses its button on later calls, waits one second, taps the first row and builds whatever
 * activity that started. Every screen built through start is recorded in opened; after each test
 * they are destroyed newest first, followed by the device list.
 */
package com.example.testpowerlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Speaker;

/** A speaker nearby, the device list, and the screens opened from it, closed after each test. */
abstract class SpeakerRig {
    Speaker speaker;
    ActivityController<BLTMainActivity> main;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void speakerNearby() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        speaker = new Speaker("00:11:22:33:44:55", "JC音箱");
    }

    @After
    public void leave() {
        // Reversed so screens close in the opposite order to how they were opened; this happens
        // only after the test is over.
        Collections.reverse(opened);
        closeFinished(false);
        if (main != null) {
            main.pause().stop().destroy();
            idle(0);
        }
    }

    private void closeFinished(boolean finishedOnly) {
        for (ActivityController<? extends Activity> screen : opened) {
            // Screens already destroyed are skipped; with finishedOnly set, only screens that
            // called finish are closed, and live ones stay open.
            if (!screen.get().isDestroyed() && (screen.get().isFinishing() || !finishedOnly)) {
                screen.pause().stop().destroy();
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ListView devices() {
        return main.get().findViewById(R.id.listview);
    }

    /** Opens the device list (or scans again), waits for the scan and taps the speaker's row. */
    DeviceControlActivity connect() {
        // Screens that finished in earlier steps are torn down now, before the next connection,
        // rather than at the end of the test.
        closeFinished(true);
        if (main == null) {
            main = Robolectric.buildActivity(BLTMainActivity.class).setup();
        } else {
            main.get().findViewById(R.id.button).performClick();
        }
        // One second of looper time lets the scan list the speaker, which is expected in row 0,
        // before the row is tapped.
        idle(1000);
        shadowOf(devices()).performItemClick(0);
        return start(main.get());
    }

    /** Taps a view of a screen and opens the screen that this starts. */
    <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return start(from);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The class named by the intent's component is built with that same intent, so its
            // extras reach the screen as in a real launch.
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            opened.add(screen);
            idle(0);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }
}
