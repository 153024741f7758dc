/*
 * Music player screen that lists the audio files in the device media store and plays them through
 * a bound service. onCreate binds the service, scans the media into parallel lists of Song objects
 * and file paths, then builds the views. A list tap starts the service with the path list and
 * index and starts a one-second handler tick that refreshes the seek bar and times and moves to
 * the next song at the end. Buttons and the seek bar call the service directly and read its song
 * position back to pick the title from mList, so both lists must keep the service's index order.
 */
package com.example.testpowerlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore.Audio.Media;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testpowerlibrary.adapter.Adapter;
import com.example.testpowerlibrary.bean.Song;
import com.example.testpowerlibrary.service.PlayingMusicServices;

import java.util.ArrayList;

public class JCMusicActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True only when bindService succeeded, so doUnbindService unbinds at most once.
     */
    private boolean mShouldUnbind;
    private ImageView mNext;
    private ImageView mPlay;
    private ImageView mPrevious;
    private ImageView mCancle;
    private ImageView mBack;
    private TextView mTime_all;
    private TextView mTime_current;
    private TextView mPlayingSong;
    private SeekBar mSeekBar;
    /**
     * Last progress the user dragged to; it is saved with the instance state.
     */
    private int mSeekBarProgress;
    /**
     * mList and mPathList are filled together row by row, so index i in both refers to the same
     * media entry.
     */
    private ArrayList<Song> mList = new ArrayList<>();
    private ArrayList<String> mPathList;
    private PlayingMusicServices mServices;
    /**
     * mTitle, mArtist and mTime hold the values of the last scanned row after getMusicData.
     */
    private String mTitle;
    private String mArtist;
    private String mTime;
    private int mPosition;
    /**
     * Message code of the once-a-second progress tick.
     */
    private static final int INIT = 2;
    private boolean isExit = true;
    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    public static final int READ_EXTERNAL_STORAGE = 1;

  /**
     * 毫秒转成 mm:ss
     */
    public static String timeParse(long time) {
        // Whole minutes come from integer division and the remainder is rounded to seconds.
        // Example: 125400 ms gives 2 minutes, and the remainder 5400 rounds to 5, so 02:05; 59600
        // ms gives 0 minutes, and 59.6 rounds to 60.
        long minute = time / 60000;
        float seconds = time % 60000;
        long second = Math.round(seconds / 1000);
        // A remainder that rounds up to 60 seconds carries into the next minute.
        if (second == 60) {
            minute++;
            second = 0;
        }

        // Both fields are zero-padded to two digits; a minute count of 100 or more is printed in
        // full.
        String minuteInt = "";
        if (minute < 10) {
            minuteInt += "0";
        }
        minuteInt += (minute + ":");
        if (second < 10) {
            minuteInt += "0";
        }
        minuteInt += second;

        return minuteInt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcmusic);
        // The connection callback comes after onCreate returns, so mServices is still null while
        // initData and iniView run; initData runs first so the adapter is built over the scanned
        // list.
        doBindService();
        initData();
        iniView();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INIT) {
                // The end of a song is found by comparing the formatted strings. With a duration
                // of 180400 ms (03:00), a current position of 179600 ms also rounds to 03:00 and
                // starts the next song.
                if (timeParse(mServices.getSongCurrentDuration()).equals(timeParse(mServices.getSongDuration()))) {
                    //当当前时间等于总时间切换为下一首
                    mServices.playNextMusic();
                    mPosition = mServices.getSongPosition();
                    mPlayingSong.setText(mList.get(mPosition).getTitle());
                    Log.e("next", "");
                } else {
                    // Otherwise the seek bar is rescaled to the current song's length in
                    // milliseconds on every tick, so a song change made through the service shows
                    // up within one second.
                    mSeekBar.setMax(mServices.getSongDuration());
                    mSeekBar.setProgress(mServices.getSongCurrentDuration());
                    mTime_current.setText(timeParse(mServices.getSongCurrentDuration()));
                    mTime_all.setText(timeParse(mServices.getSongDuration()));
                }
                // The tick always reschedules itself; only removeMessages, in the item click and
                // in onDestroy, restarts or ends the chain.
                mHandler.sendEmptyMessageDelayed(INIT, 1000);

            }
        }
    };

    /**
     * Saves the current index together with that song's fields, read from mList at mPosition.
     * With no songs listed nothing is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && mPosition < mList.size()) {
            outState.putInt("position", mPosition);
            outState.putString("title", mList.get(mPosition).getTitle());
            outState.putString("artist", mList.get(mPosition).getArtist());
            outState.putString("time", mList.get(mPosition).getTime());
            outState.putInt("seek", mSeekBarProgress);
        }
    }

    /**
     * Restores only the displayed text and the seek bar. The saved "position" is not read back
     * here, and a state saved with no songs restores nothing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("time")) {
            mTime_all.setText(savedInstanceState.getString("time"));
            mPlayingSong.setText(savedInstanceState.getString("title"));
            mSeekBar.setProgress(savedInstanceState.getInt("seek"));
            Log.e("after", savedInstanceState.getString("time"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听手机的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so the activity, its
            // binding and the tick stay alive; the cancel button is what finishes it.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void iniView() {
        mCancle = (ImageView) findViewById(R.id.cancle);
        mPlayingSong = (TextView) findViewById(R.id.tv_playing_music);
        mTime_all = (TextView) findViewById(R.id.all_time);
        mTime_current = (TextView) findViewById(R.id.current_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mNext = (ImageView) findViewById(R.id.next);
        mPlay = (ImageView) findViewById(R.id.play);
        mPrevious = (ImageView) findViewById(R.id.previous);
        mCancle.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // When a service is already bound, this shows the time and artist of the last scanned row,
        // not those of the playing song.
        if (mServices != null) {
            mTime_all.setText(mTime);
            mTime_current.setText(timeParse(mServices.getSongCurrentDuration()));
            mPlayingSong.setText(mArtist);
        }

        ListView lv = (ListView) findViewById(R.id.listview);
        // The adapter holds the mList object as it is now; getMusicData later replaces mList with
        // a new list, which is why the permission callback sets a new adapter.
        lv.setAdapter(new Adapter(mList, this));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                 /**
                 * 传数据给service
                 */
                Intent         playIntent = new Intent(JCMusicActivity.this, PlayingMusicServices.class);
                // The service gets the full path list and the tapped index, so list positions and
                // service positions share one numbering.
                playIntent.putExtra("MUSIC_LIST", mPathList);
                playIntent.putExtra("CURRENT_POSITION", position);
                startService(playIntent);
                // One tick chain at a time: a tick already queued is dropped first.
                mHandler.removeMessages(INIT);
                mHandler.sendEmptyMessage(INIT);
                mPlayingSong.setText(mList.get(position).getTitle());
                mPlay.setImageResource(R.drawable.pause);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's setProgress calls arrive with fromUser false
                // and so never feed back into the service.
                if (fromUser) {
                    mSeekBarProgress = progress;
                    mServices.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The icon is set from the player's state before the click is handled. While playing, play
        // pauses, and previous or next move the service and read its new position back; while
        // stopped, only play acts, so previous and next do nothing.
        if (mServices.getPlayer().isPlaying()) {
            mPlay.setImageResource(R.drawable.pause);
            if (v.getId() == R.id.play) {
                mServices.playOrPauseMusic();
                mPlay.setImageResource(R.drawable.play);
            } else if (v.getId() == R.id.previous) {
                mServices.playPreMusic();
                mPosition = mServices.getSongPosition();
                mPlayingSong.setText(mList.get(mPosition).getTitle());
            } else if (v.getId() == R.id.next) {
                mServices.playNextMusic();
                mPosition = mServices.getSongPosition();
                mPlayingSong.setText(mList.get(mPosition).getTitle());
            }
        } else if (!mServices.getPlayer().isPlaying()) {
            mPlay.setImageResource(R.drawable.play);
            if (v.getId() == R.id.play) {
                mServices.playOrPauseMusic();
                mPlay.setImageResource(R.drawable.pause);
            }
        }
        // Cancel finishes the activity whatever the playback state; onDestroy then stops the tick
        // and unbinds.
        if (v.getId() == R.id.cancle) {
            finish();
        }

    }

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's MyBinder to reach the service object directly.
            mServices = ((PlayingMusicServices.MyBinder) service).getService();
            Toast.makeText(JCMusicActivity.this, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServices = null;
            Toast.makeText(JCMusicActivity.this, "", Toast.LENGTH_SHORT).show();
        }
    };

    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed; a false return leaves mShouldUnbind
        // false, so no unbind is attempted.
        if (bindService(new Intent(JCMusicActivity.this, PlayingMusicServices.class), mConnection, Context
                .BIND_AUTO_CREATE)) {
            mShouldUnbind = true;
        } else {
            Log.e("MY_APP_TAG", "Error: The requested service doesn't " +
                    "exist, or this client isn't allowed access to it.");
        }
    }

    void doUnbindService() {
        if (mShouldUnbind) {
            unbindService(mConnection);
            mShouldUnbind = false;
        }
    }

    public void getMusicData() {
        // Every scan starts with new lists, so a rescan adds no duplicate entries, but an adapter
        // built on the old mList does not see the new ones.
        mList = new ArrayList<>();
        mPathList = new ArrayList<>();
        // 扫描系统所有的音频文件
        Cursor cs = getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, null, null,
                null, Media.IS_MUSIC);

        if (cs != null) {
            while (cs.moveToNext()) {

                Long id = cs.getLong(cs.getColumnIndex(Media._ID));
                mTitle = cs.getString(cs.getColumnIndex(Media.TITLE));
                mArtist = cs.getString(cs.getColumnIndex(Media.ARTIST));
                String album = cs.getString(cs.getColumnIndex(Media.ALBUM));
                Long album_id = cs.getLong(cs.getColumnIndex(Media.ALBUM_ID));
                Long duration = cs.getLong(cs
                        .getColumnIndex(Media.DURATION));
                // The song keeps its duration as mm:ss text from timeParse, so 215000 ms becomes
                // 03:35.
                mTime = timeParse(duration);
                String time = timeParse(duration);
                Long size = cs.getLong(cs.getColumnIndex(Media.SIZE));
                String PATH = cs.getString(cs.getColumnIndex(Media.DATA));
                Long is_music = cs.getLong(cs
                        .getColumnIndex(Media.IS_MUSIC));

                Song song = new Song();
                song.setDATA(PATH);
                song.setArtist(mArtist);
                song.setTime(time);
                song.setTitle(mTitle);
                mList.add(song);
                // The path goes in at the same index as its song, which keeps the two lists
                // parallel.
                mPathList.add(PATH);
                Log.e("TAG", PATH);
            }
            // The cursor is closed after the last row; a null cursor leaves both lists empty.
            cs.close();
        }

    }

    protected void initData() {
        // From API 23 on, music is loaded here only if read permission is already granted. Else
        // the grant callback below loads it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .build());
            } else {
                getMusicData();
            }
        } else {
            getMusicData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case READ_EXTERNAL_STORAGE:
                // A denied request, or one with empty results, leaves mList empty, so the list
                // shows nothing.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    // On a grant the scan runs and a new adapter is set, because the scan replaces
                    // mList and the old adapter would still show the empty list.
                    getMusicData();
                    ((ListView) findViewById(R.id.listview)).setAdapter(new Adapter(mList, this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("activiy_test", "onstop");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("activiy_test", "onpause");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("activiy_test", "onrestart");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The title shown is chosen by the service's song position, used as an index into mList,
        // when the list holds it (it is empty without the storage permission).
        if (mServices != null) {
            mTime_all.setText(timeParse(mServices.getSongDuration()));
            mTime_current.setText(timeParse(mServices.getSongCurrentDuration()));
            if (mServices.getSongPosition() < mList.size()) {
                mPlayingSong.setText(mList.get(mServices.getSongPosition()).getTitle());
            }
        }else
        {
            Log.e("activiy_test", "mServices\u03aanull");
        }
        Log.e("activiy_test", "onresume");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued ticks ends the self-rescheduling chain, which would otherwise keep
        // reading mServices after the activity is gone.
        mHandler.removeMessages(INIT);
        doUnbindService();
        Log.e("activiy_test", "ondestroy");
    }
}
