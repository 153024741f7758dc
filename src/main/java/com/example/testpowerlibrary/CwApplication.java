package com.example.testpowerlibrary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CwApplication extends Application {
    /**
     * Signature permission that the app's own receivers ask of senders below API 33, where
     * RECEIVER_NOT_EXPORTED does not exist.
     */
    private static final String APP_BROADCAST = "jcit.com.qingxuebao.permission.APP_BROADCAST";

    /**
     * Registers a receiver of the app's own actions so that only this app reaches it. From API 33
     * a receiver for app-defined actions must declare whether it is exported; below, senders must
     * hold the app's signature permission.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, APP_BROADCAST, null);
        }
    }
    /**
     * These getters return live references, so changes made by callers are shared app-wide.
     */
    private List<String> musicList = new ArrayList<>();
    /**
     * -1 until a source is set.
     */
    private int current_music_source = -1;
    /**
     * Three slots, zero-filled until written.
     */
    private int[] music_source = new int[3];

    public List<String> getMusicList() {
        return musicList;
    }

    public int getCurrent_music_source() {
        return current_music_source;
    }

    public void setCurrent_music_source(int current_music_source) {
        this.current_music_source = current_music_source;
    }

    public int[] getMusic_source() {
        return music_source;
    }
}
