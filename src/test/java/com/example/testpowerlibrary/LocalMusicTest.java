/*
 * Drives the local music screen against a fake media store and a fake player under Robolectric.
 * Before each test, a content provider under the media authority answers every query with the
 * SONGS rows. Each file path is registered with ShadowMediaPlayer under its duration, and one
 * service instance is wired so that binding from the app returns its binder. Tests open the screen
 * with storage permission and tap rows through play, which hands the recorded start intent to that
 * same service. They then advance the main looper with idle so that timers and track completions
 * run.
 */
package com.example.testpowerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.testpowerlibrary.service.PlayingMusicServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** JCMusicActivity with PlayingMusicServices; MediaStore rows and playable media are the host's. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * Each row holds title, artist, file path and duration in ms. The path and duration feed both
     * the provider and the player, so what the list shows and what plays agree.
     */
    private static final String[][] SONGS = {
            {"晴天", "周杰伦", "/sdcard/Music/a.mp3", "185000"},
            {"稻香", "周杰伦", "/sdcard/Music/b.mp3", "223000"},
            {"夜曲", "周杰伦", "/sdcard/Music/c.mp3", "5000"}};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This one instance receives both the binding and the start intents, so assertions on it see
     * everything the screen did.
     */
    private PlayingMusicServices service;
    private ActivityController<JCMusicActivity> screen;

    /** The host's MediaStore: the audio rows of this device. */
    public static class MediaRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM,
                    Media.ALBUM_ID, Media.DURATION, Media.SIZE, Media.DATA, Media.IS_MUSIC});
            for (int i = 0; i < SONGS.length; i++) {
                // Duration is parsed from the fourth column as a long; album, album id, size and
                // IS_MUSIC are the same for every row.
                rows.addRow(new Object[] {i + 1, SONGS[i][0], SONGS[i][1], "专辑", 1, Long.parseLong(SONGS[i][3]), 1024,
                        SONGS[i][2], 1});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void host() {
        // Registering under the media authority makes queries on MediaStore URIs reach MediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        for (String[] song : SONGS) {
            // MediaInfo takes the duration and a preparation delay of 0, so the player reports the
            // row's duration and prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[2]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[3]), 0));
        }
        service = Robolectric.setupService(PlayingMusicServices.class);
        // Any bindService to this component now connects to the instance above instead of creating
        // a fresh one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayingMusicServices.class), service.onBind(null));
    }

    /**
     * Moves the main looper clock forward, running posted and delayed work that falls due within
     * millis.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private JCMusicActivity open() {
        // Permission is granted before setup so the screen can load its rows while being created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(JCMusicActivity.class).setup();
        // idle(0) runs whatever setup left posted on the main looper before the test inspects the
        // screen.
        idle(0);
        return screen.get();
    }

    /** Taps a row; the host hands the start intent to the service. */
    private void play(JCMusicActivity music, int row) {
        // Clearing first makes getNextStartedService return the intent from this tap, not an
        // earlier one.
        shadowOf(app).clearStartedServices();
        shadowOf((ListView) music.findViewById(R.id.listview)).performItemClick(row);
        Intent start = shadowOf(app).getNextStartedService();
        // The start intent is delivered by hand, with flags 0 and start id 1, to the same service
        // the screen is bound to.
        service.onStartCommand(start, 0, 1);
    }

    private static String text(JCMusicActivity music, int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDevicesAudioWithPermissionAndNothingWithout() {
        JCMusicActivity music = open();
        ListView list = music.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晴天", ((TextView) row.findViewById(R.id.music_title)).getText().toString());
        assertEquals("周杰伦", ((TextView) row.findViewById(R.id.music_artist)).getText().toString());
        // 185000 ms is 185 s, or 3 min 5 s, which displays as 03:05.
        assertEquals("03:05", ((TextView) row.findViewById(R.id.music_time)).getText().toString());

        // A second screen built without the permission must request it and show an empty list.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<JCMusicActivity> denied = Robolectric.buildActivity(JCMusicActivity.class).setup();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, ((ListView) denied.get().findViewById(R.id.listview)).getAdapter().getCount());
        denied.recreate();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant result is delivered by hand to the recreated screen, which must then load the
        // three rows.
        denied.get().onRequestPermissionsResult(JCMusicActivity.READ_EXTERNAL_STORAGE,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(3, ((ListView) denied.get().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aTappedRowPlaysTicksAndGoesOnToTheNextTrack() {
        JCMusicActivity music = open();
        // Switching to row 1 after 500 ms of row 0 checks that a second tap replaces the first
        // track.
        play(music, 0);
        idle(500);
        play(music, 1);
        assertTrue(service.getPlayer().isPlaying());
        assertEquals("稻香", text(music, R.id.tv_playing_music));
        // After 2700 ms of row 1, the clock shows whole seconds (00:02), and its 223000 ms
        // displays as 03:43.
        idle(2700);
        assertEquals("00:02", text(music, R.id.current_time));
        assertEquals("03:43", text(music, R.id.all_time));
        // The total-time view must have been laid out with a nonzero width, not merely given text.
        assertTrue(music.findViewById(R.id.all_time).getWidth() > 0);
        int progress = ((SeekBar) music.findViewById(R.id.seekbar)).getProgress();
        // Progress is in milliseconds and is checked against a window rather than an exact 2700,
        // because it only moves when the screen's periodic update runs.
        assertTrue("" + progress, progress >= 2000 && progress < 2500);

        // This brings the total to 2700 + 221000 = 223700 ms, past row 1's 223000 ms, so
        // completion must move the service to row 2 and keep playing.
        idle(221000);
        assertEquals(2, service.getSongPosition());
        assertEquals("夜曲", text(music, R.id.tv_playing_music));
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void playPauseNextPreviousAndSeekGoThroughTheService() {
        // Called before any screen has given the service a list, so it must show the list error
        // toast.
        service.playPreMusic();
        assertEquals("获取歌曲列表错误", ShadowToast.getTextOfLatestToast());
        JCMusicActivity music = open();
        // Row 2 is the last track, so next wraps to 0, and previous from 0 wraps back to 2.
        play(music, 2);
        music.findViewById(R.id.play).performClick();
        assertFalse(service.getPlayer().isPlaying());
        music.findViewById(R.id.play).performClick();
        assertTrue(service.getPlayer().isPlaying());

        music.findViewById(R.id.next).performClick();
        assertEquals(0, service.getSongPosition());
        assertEquals("晴天", text(music, R.id.tv_playing_music));
        music.findViewById(R.id.previous).performClick();
        assertEquals(2, service.getSongPosition());
        assertEquals("夜曲", text(music, R.id.tv_playing_music));

        SeekBar bar = music.findViewById(R.id.seekbar);
        // fromUser true marks this as a user drag, which must become a seek to 3000 ms in the
        // service.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        idle(0);
        assertEquals(3000, service.getSongCurrentDuration());

        // After the cancle button and the screen's destruction, no connection may remain, and the
        // time text must not change during 3000 ms more of clock.
        music.findViewById(R.id.cancle).performClick();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        String shown = text(music, R.id.current_time);
        idle(3000);
        assertEquals(shown, text(music, R.id.current_time));
    }

    @Test
    public void backMovesTheTaskToTheBackground() {
        JCMusicActivity music = open();
        // Back is delivered straight to onKeyDown; the screen must move its task back rather than
        // finish.
        music.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(music).isTaskMovedToBack());
        assertFalse(music.isFinishing());
    }
}
