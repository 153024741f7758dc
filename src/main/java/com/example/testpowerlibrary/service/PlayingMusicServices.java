/*
 * A service that is both started and bound, and owns one MediaPlayer, a song list and a current
 * index into that list. A start Intent carrying MUSIC_LIST and CURRENT_POSITION stores the list
 * and plays that entry. Bound clients get the service object itself through MyBinder. They then
 * call play/pause, next, previous, seek and the duration and position getters, which all share
 * that one player and index. Next and previous wrap around at the list ends. A finished track
 * triggers a com.complete broadcast, and onDestroy stops and releases the player.
 */
package com.example.testpowerlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class PlayingMusicServices extends Service {
    private ArrayList<Parcelable> mSongList;
    private int mPosition;
    private MediaPlayer mPlayer;
    /**
     * The same binder is returned from every onBind, so all bound clients reach this one service
     * instance.
     */
    public final IBinder binder = new MyBinder();
    public class MyBinder extends Binder{
        /**
         * Returns the enclosing service so clients call its public methods directly instead of
         * through messages.
         */
        public PlayingMusicServices getService(){
            return PlayingMusicServices.this;
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    public MediaPlayer getPlayer(){
        if(mPlayer !=null){
            return mPlayer;
        }
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Player and completion listener are created once when the service is created; the other
        // methods reuse this instance through reset.
        if(mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放完成，发送广播
                    Intent intent=new Intent();
                    // Receivers registered for com.complete learn that the track ended; the
                    // service itself does not move on to the next song here.
                    intent.setAction("com.complete");
                    sendBroadcast(intent);
                }
            });
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            //接收传入的歌曲列表和位置，播放该位置的歌曲
            mSongList = intent.getParcelableArrayListExtra("MUSIC_LIST");
            mPosition = intent.getIntExtra("CURRENT_POSITION",0);
            // Each Parcelable entry is turned into a playback path with String.valueOf, that is,
            // its toString().
            initSong(String.valueOf(mSongList.get(mPosition)));
        }
        // START_STICKY lets the system recreate the service after it is killed, and such a restart
        // may pass a null Intent, which the check above skips.
        return START_STICKY;
    }
    /*
    播放指定路径的歌曲
     */
    public void initSong(String path){
        try {
            if(mPlayer==null) {
                mPlayer = new MediaPlayer();
            }else if(mPlayer !=null){
                // reset puts an existing player back into the idle state, which MediaPlayer
                // requires before a new data source can be set.
                mPlayer.reset();
            }
            mPlayer.setDataSource(path);
            // prepare is synchronous, so this blocks the calling thread until the source is ready
            // to play.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*
     切换播放/暂停，返回是否正在播放
      */
    public boolean playOrPauseMusic() {
        // The result is true when this call started playback and false when it paused it.
        boolean isplay = false;
        if(!mPlayer.isPlaying()){
            mPlayer.start();
            isplay = true;
        }else {
            mPlayer.pause();
            isplay = false;
        }
        return isplay;
    }
    /*
    播放下一首
     */
    public void playNextMusic(){
        if(mSongList != null) {
            // Example with three songs: index 1 moves to 2 and plays it; at index 2 the branch
            // below wraps to 0.
            if (mPosition < mSongList.size() - 1) {
                mPosition++;
                Log.e("music_service", String.valueOf(mSongList.get(mPosition)) + "position:" +
                        mPosition + "---mSongList.size = " + mSongList.size());
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(String.valueOf(mSongList.get(mPosition)));
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(mPosition ==(mSongList.size() - 1)){
                mPosition = 0;
                Log.e("music_service", String.valueOf(mSongList.get(mPosition)) + "position:" +
                        mPosition + "---mSongList.size = " + mSongList.size());
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(String.valueOf(mSongList.get(mPosition)));
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(this,"获取歌曲列表错误",Toast.LENGTH_SHORT).show();
        }
    }
    /*
    播放上一首
     */
    public void playPreMusic(){
        // Example with three songs: index 2 moves to 1; at index 0 the last branch wraps to index
        // 2.
        if(mSongList == null) {
            Toast.makeText(this,"获取歌曲列表错误",Toast.LENGTH_SHORT).show();
        } else if(mPosition >0) {
            mPosition--;
            Log.e("music_service", String.valueOf(mSongList.get(mPosition)));
            try {
                mPlayer.reset();
                mPlayer.setDataSource(String.valueOf(mSongList.get(mPosition)));
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if(mPosition ==0){
            mPosition = mSongList.size() - 1;
            try {
                mPlayer.reset();
                mPlayer.setDataSource(String.valueOf(mSongList.get(mPosition)));
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /*
    获取歌曲时长
     */
    public int getSongDuration() {
        if (mPlayer != null) {
            // MediaPlayer reports the duration in milliseconds; 0 is returned when no player
            // exists.
            return mPlayer.getDuration();
        }
        return 0;
    }
    /*getSongCurrentDuration() 获取歌曲的当前位置
      */
    public int getSongCurrentDuration() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }
    /*
    获取当前歌曲在列表中的位置
      */
    public int getSongPosition() {

        // An index into mSongList rather than a playback time; it is 0 until a start command sets
        // it.
        return mPosition;
    }
    /*
    跳转到指定播放位置
     */
    public void seekTo(int progress) {
        // progress is a time in milliseconds, as MediaPlayer.seekTo expects; the call is skipped
        // once the player has been released.
        if (mPlayer!=null)
            mPlayer.seekTo(progress);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after release makes getPlayer return null and the duration getters
        // return 0 afterwards.
        if(mPlayer !=null){
            if(mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
