/*
 * Stand-in for the AnyChat cloud video-chat SDK (a remote service that cannot be had here).
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every object is one client. The rooms live in this process: what one client does in a room
 * reaches the others' events on the main thread. User state 9 (video bitrate) and 10 (audio
 * bitrate) of a user are above 0 while that user's camera / speech is open and this client has
 * opened it too.
 */
public class AnyChatCoreSDK {
    private static final List<AnyChatCoreSDK> sClients = new ArrayList<>();
    private static final Map<Integer, Integer> sOptions = new HashMap<>();
    private static int sNextUserId = 1;
    private static final int BITRATE = 300;

    static {
        sOptions.put(83, 5); // video render mode: the app draws the stream itself
    }

    public static final CameraHelper mCameraHelper = new CameraHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent mBaseEvent;
    private AnyChatTextMsgEvent mTextEvent;
    private boolean mConnected;
    private int mUserId;
    private String mUserName;
    private int mRoomId = -1;
    private boolean mCameraOpen, mSpeakOpen;
    private final Set<Integer> mOpenedCameras = new HashSet<>(), mOpenedSpeakers = new HashSet<>();

    /**
     * Each call makes and registers a new client, so several objects can share rooms in one
     * process, unlike the AnyChat SDK, whose getInstance hands back one shared instance.
     */
    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        AnyChatCoreSDK sdk = new AnyChatCoreSDK();
        sClients.add(sdk);
        return sdk;
    }

    public static void SetSDKOptionInt(int option, int value) {
        sOptions.put(option, value);
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = sOptions.get(option);
        return value == null ? 0 : value;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        mBaseEvent = event;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
        mTextEvent = event;
    }

    public void removeEvent(Object event) {
        if (mBaseEvent == event) {
            mBaseEvent = null;
        }
        if (mTextEvent == event) {
            mTextEvent = null;
        }
    }

    /**
     * The body is empty and both arguments are ignored, unlike the SDK, which starts its native
     * core here.
     */
    public void InitSDK(int osVersion, int flags) {
    }

    /**
     * The host and port are ignored, and success is always reported on the main thread, since no
     * server is contacted, unlike the SDK, which reports the outcome of a real connection.
     */
    public void Connect(String host, int port) {
        mConnected = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatConnectMessage(true);
                }
            }
        });
    }

    /**
     * Only the nickname is kept, and the app id, timestamp, signature and parameter string are not
     * checked, while user ids simply count up from 1 across all clients; in the SDK the login goes
     * to a server, which can refuse it.
     */
    public int LoginEx(String nickName, int userId, String strUserId, String appId, int timestamp, String sigStr, String strParam) {
        final int error;
        synchronized (AnyChatCoreSDK.class) {
            error = mConnected ? 0 : 100;
            if (error == 0) {
                mUserId = sNextUserId++;
                mUserName = nickName;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatLoginMessage(mUserId, error);
                }
            }
        });
        return error;
    }

    public int EnterRoom(final int roomId, String password) {
        if (mUserId == 0) {
            return -1;
        }
        mRoomId = roomId;
        final int count = roomMembers(roomId).size();
        post(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
                    mBaseEvent.OnAnyChatOnlineUserMessage(count, roomId);
                }
            }
        });
        for (final AnyChatCoreSDK other : others()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mBaseEvent != null) {
                        other.mBaseEvent.OnAnyChatUserAtRoomMessage(mUserId, true);
                        other.mBaseEvent.OnAnyChatOnlineUserMessage(count, roomId);
                    }
                }
            });
        }
        return 0;
    }

    public int LeaveRoom(int roomId) {
        if (mRoomId == -1) {
            return -1;
        }
        final List<AnyChatCoreSDK> others = others();
        final int userId = mUserId;
        mRoomId = -1;
        mOpenedCameras.clear();
        mOpenedSpeakers.clear();
        for (final AnyChatCoreSDK other : others) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mBaseEvent != null) {
                        other.mBaseEvent.OnAnyChatUserAtRoomMessage(userId, false);
                    }
                }
            });
        }
        return 0;
    }

    public int[] GetRoomOnlineUsers(int roomId) {
        List<AnyChatCoreSDK> members = roomMembers(roomId);
        members.remove(this);
        int[] ids = new int[members.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = members.get(i).mUserId;
        }
        return ids;
    }

    public String GetUserName(int userId) {
        AnyChatCoreSDK client = client(userId);
        return client == null ? null : client.mUserName;
    }

    /** Opens (1) or closes (0) a user's camera: -1 or the own id is the own camera. */
    public int UserCameraControl(int userId, int open) {
        mCameraOpen = control(mOpenedCameras, userId, open, mCameraOpen);
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        mSpeakOpen = control(mOpenedSpeakers, userId, open, mSpeakOpen);
        return 0;
    }

    /** Opens or closes a peer's stream in opened; returns whether the own stream is open now. */
    private boolean control(Set<Integer> opened, int userId, int open, boolean ownOpen) {
        if (userId == -1 || userId == mUserId) {
            return open == 1;
        }
        if (open == 1) {
            opened.add(userId);
        } else {
            opened.remove(userId);
        }
        return ownOpen;
    }

    public int QueryUserStateInt(int userId, int state) {
        AnyChatCoreSDK client = client(userId);
        if (client == null || client.mRoomId != mRoomId || mRoomId == -1) {
            return 0;
        }
        // The bitrates are fixed numbers, 300 for video and 30 for audio, rather than rates
        // measured from a live stream as the SDK reports them.
        if (state == 9) {
            return client.mCameraOpen && mOpenedCameras.contains(userId) ? BITRATE : 0;
        }
        if (state == 10) {
            return client.mSpeakOpen && mOpenedSpeakers.contains(userId) ? BITRATE / 10 : 0;
        }
        return 0;
    }

    /** Sends to every other member of the room (toUser -1); 0 when sent. */
    public int SendTextMessage(final int toUser, int toGroup, final String message) {
        if (mRoomId == -1) {
            return -1;
        }
        final int from = mUserId;
        for (final AnyChatCoreSDK other : others()) {
            if (toUser != -1 && toUser != other.mUserId) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mTextEvent != null) {
                        other.mTextEvent.OnAnyChatTextMessage(from, toUser, toUser != -1, message);
                    }
                }
            });
        }
        return 0;
    }

    public int Logout() {
        LeaveRoom(-1);
        mUserId = 0;
        mConnected = false;
        return 0;
    }

    public void Release() {
        synchronized (AnyChatCoreSDK.class) {
            sClients.remove(this);
        }
        mBaseEvent = null;
        mTextEvent = null;
    }

    private List<AnyChatCoreSDK> others() {
        List<AnyChatCoreSDK> members = roomMembers(mRoomId);
        members.remove(this);
        return members;
    }

    private static synchronized List<AnyChatCoreSDK> roomMembers(int roomId) {
        List<AnyChatCoreSDK> members = new ArrayList<>();
        for (AnyChatCoreSDK client : sClients) {
            if (roomId != -1 && client.mRoomId == roomId && client.mUserId != 0) {
                members.add(client);
            }
        }
        return members;
    }

    private static synchronized AnyChatCoreSDK client(int userId) {
        for (AnyChatCoreSDK client : sClients) {
            if (userId != 0 && client.mUserId == userId) {
                return client;
            }
        }
        return null;
    }

    private void post(Runnable runnable) {
        mMain.post(runnable);
    }

    /**
     * The camera and sensor helpers have empty bodies here and touch no hardware, unlike the SDK's
     * helpers.
     */
    public static class CameraHelper {
        public void SetContext(Context context) {
        }
    }

    public static class SensorHelper {
        public void InitSensor(Context context) {
        }

        public void DestroySensor() {
        }
    }

    /** Remembers which user each bound surface shows. */
    public static class VideoHelper {
        private final List<Integer> mUsers = new ArrayList<>();

        public int bindVideo(SurfaceHolder holder) {
            mUsers.add(0);
            return mUsers.size() - 1;
        }

        public void SetVideoUser(int index, int userId) {
            mUsers.set(index, userId);
        }
    }
}
