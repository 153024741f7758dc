/*
 * Runs a classroom screen that logs the student into an AnyChat room, plays one remote
 * participant's video and audio on a SurfaceView, and exchanges JSON text chat through a ChatKit
 * message list. onCreate reads the student from the application object and the room and course
 * from the intent. InitSDK then connects and logs in, the login callback enters the room, and the
 * online-user callback picks whom to watch and stores that id in userID. userID is shared by the
 * bitrate poller, the arrival and departure callbacks and the pause/restart hooks that close and
 * reopen that user's camera and audio. A Runnable reposts itself on the main Handler to watch for
 * stream drops until onDestroy removes it.
 */
package jcit.com.qingxuebao.activity_item;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.CustomIncomingImageMessageViewHolder;
import chat.CustomIncomingTextMessageViewHolder;
import chat.CustomOutcomingImageMessageViewHolder;
import chat.CustomOutcomingTextMessageViewHolder;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.ChatKitModel.Message;
import jcit.com.qingxuebao.bean.ChatKitModel.User;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.tools.DateUtils;

/**
 *  教室界面：远程视频与文字聊天
 */
public class JCITRecord3Activity extends AppCompatActivity implements AnyChatBaseEvent, AnyChatTextMsgEvent, MessageInput.InputListener {

    private String TAG = "jcit_JCITRecordActivity";
    public String AppGuid;                            //appid
    public AnyChatCoreSDK anychatSDK;                 //AnyChat SDK

    private SurfaceView mSurfaceView;                 //（远程）上课摄像头

    private RelativeLayout rl;
    private LinearLayout ll_bottom;

    private Toolbar mToolbar;
    private ImageView mBack;
    private TextView mTextViewName;

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView5;

    RadioGroup mRadioGroup;

    private final int UPDATEVIDEOBITDELAYMILLIS = 200;                 //码率检测间隔（毫秒）
    /**
     * Becomes true only in refreshAV and false on the watched user's departure or a link close;
     * OnAnyChatLinkCloseMessage closes the streams only while it is true.
     */
    private boolean bOtherVideoOpened = false;

    private int roomId;                            //房间号
    /**
     * Id of the watched remote user; 0 means nobody is watched, and OnAnyChatUserAtRoomMessage
     * adopts the next arrival only while it is 0.
     */
    int userID;                                    //anychat用户id

    private String mStudentName;
    private int mStudentId;
    private String mTeacherName;

    /**
     * Each flag records that a positive bitrate has been seen since the last drop, so one
     * interruption raises one toast rather than one per poll.
     */
    private Boolean mFirstGetVideoBitrate = false;
    private Boolean mFirstGetAudioBitrate = false;

    int heigth;
    int width;

    /**
     * Set by the radio group and compared with the third comma-separated field of remote user
     * names in getOnlineVideo.
     */
    private int mAccountType = 0;

    private Course.ResponseDataBean mData_qxb;

    private MessageInput input;
    private MessagesList messagesList;
    /**
     * SENDER is both the adapter's own sender id and the local User id, so typed messages render
     * with outgoing holders. GETTER is shared by every remote sender, so all incoming messages
     * carry one id and differ only by nickname.
     */
    private static final String SENDER = "0";
    private static final String GETTER = "1";
    private MessagesListAdapter<Message> adapter;

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                //9：视频码率，10：音频码率
                int videobitrate = anychatSDK.QueryUserStateInt(userID, 9);
                int audiobitrate = anychatSDK.QueryUserStateInt(userID, 10);

                // Example: bitrates read 0, then 300, then 0. The first tick does nothing. The
                // second sets the flag and clears the surface background. The third shows the
                // toast and resets the flag, so further zero readings stay silent.
                if (videobitrate > 0) {
                    mFirstGetVideoBitrate = true;
                    mSurfaceView.setBackgroundColor(Color.TRANSPARENT);	//有视频显示时设置SurfaceView背景为透明色
                }
                if (audiobitrate > 0) {
                    mFirstGetAudioBitrate = true;
                }

                if (mFirstGetVideoBitrate && videobitrate <= 0) {
                    Log.e(TAG, "对方视频中断了");
                    Toast.makeText(JCITRecord3Activity.this, "对方视频中断了!", Toast.LENGTH_SHORT).show();
                    mFirstGetVideoBitrate = false;
                }

                if (mFirstGetAudioBitrate && audiobitrate <= 0) {
                    Log.e(TAG, "对方音频中断了");
                    Toast.makeText(JCITRecord3Activity.this, "对方音频中断了!", Toast.LENGTH_SHORT).show();
                    mFirstGetAudioBitrate = false;
                }

                // The repost sits inside the try, so an exception thrown earlier in the tick stops
                // polling for good.
                handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * 界面创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jcit_classroom);

        getBundleInfo_qxb();
        // A missing ROOMID extra (0) or missing course data leaves the SDK, the views and the
        // poller uninitialised. anychatSDK then stays null, which the guards in onRestart, onPause
        // and onDestroy rely on.
        if (roomId != 0 && mData_qxb != null) {
            Log.e(TAG, "roomId为：" + String.valueOf(roomId));
            Log.e(TAG, "课程名称：" + mData_qxb.getName());
            InitSDK();
            InitLayout();
            // Polling starts before any user is picked, so early ticks query userID 0.
            handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);  //开始定时刷新
        }
    }

    private void InitSDK() {
        // The null check makes a second call a no-op, so only one connect and login is made per
        // activity.
        if(anychatSDK == null) {
            anychatSDK = AnyChatCoreSDK.getInstance(this);
            // The event handlers are registered before Connect and LoginEx, so the connect, login
            // and room callbacks reach this activity.
            anychatSDK.SetBaseEvent(this);
            anychatSDK.SetTextMessageEvent(this);
            anychatSDK.mSensorHelper.InitSensor(this.getApplicationContext());
            AnyChatCoreSDK.mCameraHelper.SetContext(this.getApplicationContext());
            anychatSDK.InitSDK(Build.VERSION.SDK_INT, 0);
            anychatSDK.Connect("cloud.anychat.cn", 8906);
            //用户名格式：0,学生id,用户类型(2 学生),昵称
            anychatSDK.LoginEx("0" + "," + mStudentId + "," + "2" + "," + mStudentName, 0, "", AppGuid, 0, "", "");
        }
    }

    private void getBundleInfo_qxb() {
        final QinxuebaoApplication qinxuebaoApplication = QinxuebaoApplication.getInstance();
        AppGuid = qinxuebaoApplication.getAppGuid();                                       //获取anychat的AppGuid
        mStudentName = qinxuebaoApplication.getmUserName();                                //获取学生姓名
        String qxbId = qinxuebaoApplication.getmQinxuebaoId();                             //获取学生id
        // A null or non-numeric id makes parseInt throw NumberFormatException, which aborts
        // onCreate.
        mStudentId = Integer.parseInt(qxbId);
        Log.e(TAG, "mStudentId:" + mStudentId + "  mStudentName:" + mStudentName);
        // Defaults to 0 when the extra is absent, which onCreate treats as no room.
        roomId = getIntent().getIntExtra("ROOMID",0);                    //获取展示列表course中的roomid

        //获取所点击的课程信息
        mData_qxb = (Course.ResponseDataBean) getIntent().getSerializableExtra("DATA_QXB");
    }

    private void InitLayout() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("教室");
        // Installed after its title is set, so the title stays, and before its navigation
        // listener, which would otherwise be replaced.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl = (RelativeLayout) findViewById(R.id.rl);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_remote);
        mTextView1 = (TextView) findViewById(R.id.textview1);
        mTextView2 = (TextView) findViewById(R.id.textview2);
        mTextView3 = (TextView) findViewById(R.id.textview3);
        mTextView4 = (TextView) findViewById(R.id.textview4);
        mTextView5 = (TextView) findViewById(R.id.textview5);

        mTextView1.setText("课程名称：" + mData_qxb.getName());
        mTextView2.setText("主讲人：" + mData_qxb.getTeacherName());
        //截取开课时间的时间戳字符串
        String dateTime = mData_qxb.getCurrentDateTime();
        // Takes the ten characters at indexes 6 to 15. For "abcdef0123456789wxyz" the result is
        // "0123456789". A null value, or one shorter than 16 characters, gives null and the
        // unset-lesson text.
        String timeStamp = dateTime != null && dateTime.length() >= 16 ? dateTime.substring(6, 16) : null;
        //转换时间
        if (timeStamp != null) {
            String time = DateUtils.timet(timeStamp);
            mTextView3.setText("时间：" + time);
        } else if (timeStamp == null) {
            Log.e(TAG, "timeStamp为null");
            mTextView3.setText("未设置课时");
        }

        // The course's website flag chooses which of the two source labels is shown.
        if (mData_qxb.isIsWebSite()) {
            mTextView4.setText("来源：勤学择师");
        } else {
            mTextView4.setText("来源：勤学宝");
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // The initial check is made before the listener is attached, so it does not trigger a
        // leave and re-enter.
        mRadioGroup.check(R.id.teacher);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.teacher) {
                    // Switching lines only changes mAccountType and re-enters the same room. The
                    // new line is applied when the next online-user callback runs getOnlineVideo,
                    // and userID keeps its old value until then.
                    mAccountType = 0;
                    Log.e(TAG, "切换为老师线路");
                    //离开教室
                    anychatSDK.LeaveRoom(-1);
                    //重新进入教室
                    anychatSDK.EnterRoom(roomId, "");
                } else if (checkedId == R.id.student) {
                    mAccountType = 1;
                    Log.e(TAG, "切换为学生线路");
                    anychatSDK.LeaveRoom(-1);
                    anychatSDK.EnterRoom(roomId, "");
                }
            }
        });

        input = (MessageInput) findViewById(R.id.input);
        input.setInputListener(this);
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        initAdapter();
    }

    private void initAdapter() {

        // One payload instance is shared by every incoming text holder the adapter creates.
        final CustomIncomingTextMessageViewHolder.Payload payload = new CustomIncomingTextMessageViewHolder.Payload();
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingTextMessageViewHolder.class,
                        R.layout.item_custom_incoming_text_message,
                        payload)
                .setOutcomingTextConfig(
                        CustomOutcomingTextMessageViewHolder.class,
                        R.layout.item_custom_outcoming_text_message)
                .setIncomingImageConfig(
                        CustomIncomingImageMessageViewHolder.class,
                        R.layout.item_custom_incoming_image_message)
                .setOutcomingImageConfig(
                        CustomOutcomingImageMessageViewHolder.class,
                        R.layout.item_custom_outcoming_image_message);

        // No image loader is passed, so image holders get none.
        adapter = new MessagesListAdapter<>(SENDER, holdersConfig, null);
        messagesList.setAdapter(adapter);
    }

    @Override
    public boolean onSubmit(CharSequence input) {

        // The message is echoed locally before sending, so it appears in the list whatever the
        // send returns.
        final User user1 = new User(SENDER, mStudentName, null, true);
        final Message message1 = new Message(SENDER, user1 ,input.toString());
        adapter.addToStart(message1, true);

        // Code 3 marks chat text; OnAnyChatTextMessage displays only messages that decode with
        // this code.
        ChatInfo chatInfo = new ChatInfo(mStudentName, input.toString(), 3);
        String message = new Gson().toJson(chatInfo);
        Log.e(TAG, "发送的message：" + message);
        anychatSDK.SendTextMessage(-1, -1, message);

        // Returning true tells MessageInput the text was accepted.
        return true;
    }

    @Override
    public void OnAnyChatTextMessage(final int dwFromUserid, final int dwToUserid,
                                     final boolean bSecret, final String text) {

        Log.e(TAG, "接收的message：" + text);
        ChatInfo chatInfo;
        // Malformed JSON is logged and dropped. A null result, such as from an empty string, is
        // skipped by the check below.
        try {
            chatInfo = new Gson().fromJson(text, ChatInfo.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "message格式错误");
            return;
        }
        // Anything decoding with a code other than 3 is ignored; for example, a message with code
        // 5 never reaches the list.
        if (chatInfo != null && chatInfo.getCode() == 3) {
            final String msg = chatInfo.getMessage();
            final String userName = chatInfo.getNickname();
            final User user = new User(GETTER, userName, null, true);
            final Message message = new Message(GETTER, user, msg);
            adapter.addToStart(message, true);
        }

    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            Log.e(TAG, "anychat连接成功");
        } else {
            Log.e(TAG, "anycaht连接失败");
        }

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Error code 0 means success. Only then is the room entered, so login and room entry
        // always happen in that order.
        if (dwErrorCode == 0) {
            Log.e(TAG, "用户：" + String.valueOf(dwUserId) + "登录anychat成功");
            anychatSDK.EnterRoom(roomId, "");
        } else {
            Log.e(TAG, "用户：" + String.valueOf(dwUserId) + "登录anychat失败，错误码：" + String.valueOf(dwErrorCode));
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            Log.e(TAG, "进入anychat房间成功，动态房间号为：" + String.valueOf(dwRoomId));
        } else {
            Log.e(TAG, "进入anychat房间失败，错误码 + " + String.valueOf(dwErrorCode));
        }
    }

    /**
     * A video user is picked only when dwUserNum is at least 2; with 1 the count is only logged.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // The list is fetched for the stored roomId, not for dwRoomId.
        int[] oluser = anychatSDK.GetRoomOnlineUsers(roomId);
        if (dwUserNum >= 2) {
            Log.e(TAG, "房间在线人数为" + oluser.length);
            // Both branches make the same call; any other mAccountType value picks no user.
            if (mAccountType == 1) {
                Log.e(TAG, "用户类型为：学生");
                getOnlineVideo(oluser, mAccountType);
            } else if (mAccountType == 0) {
                Log.e(TAG, "用户类型为：教师");
                getOnlineVideo(oluser, mAccountType);
            }
        } else if (dwUserNum == 1) {
            Log.e(TAG, "房间在线人数为" + oluser.length);
        }
    }

    private void getOnlineVideo(int[] oluser, int accountType) {

        //accountType：0 老师线路，1 学生线路
        for (int mUser = 0; mUser < oluser.length; mUser++) {
            Log.e(TAG, "在线用户：" + anychatSDK.GetUserName(oluser[mUser]));
        }

        // Teacher line: the user is matched on the type field alone. If several users match, the
        // last one in the array wins. mTeacherName takes the fourth field of every well-formed
        // name, so it ends up with the last one, matched or not.
        if (accountType == 0) {
            for (int pUser = 0; pUser < oluser.length; pUser++) {
                String Username = anychatSDK.GetUserName(oluser[pUser]);
                if (Username == null) {
                    continue;
                }
                String[] infos = Username.split(",");
                // This branch needs four fields because it reads the name in index 3; the student
                // branch needs only three.
                if (infos.length < 4) {
                    continue;
                }
                int type;
                int qinxuebaoId;
                try {
                    type = Integer.parseInt(infos[2]);
                    qinxuebaoId = Integer.parseInt(infos[1]);
                } catch (NumberFormatException e) {
                    // Names whose id or type field is not an integer are skipped instead of
                    // aborting the scan.
                    continue;
                }
                mTeacherName = infos[3];
                if (type == accountType) {
                    userID = oluser[pUser];
                    Log.e(TAG, "老师用户：" + Username + "。  老师用户的平台id为：" + qinxuebaoId + "。  anychat的动态id为：" + userID);
                }
            }
            // The surface is bound to userID only when SDK option 83 reads 5; otherwise only the
            // camera and speak controls below are sent.
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
                anychatSDK.mVideoHelper.SetVideoUser(index, userID);
            }
            // If no user matched, userID keeps its earlier value (0 at first), and the controls
            // are sent for that id.
            anychatSDK.UserCameraControl(userID, 1);
            anychatSDK.UserSpeakControl(userID, 1);

        } else if (accountType == 1) {
            for (int pUser = 0; pUser < oluser.length; pUser++) {
                String Username = anychatSDK.GetUserName(oluser[pUser]);
                if (Username == null) {
                    continue;
                }
                String[] infos = Username.split(",");
                if (infos.length < 3) {
                    continue;
                }
                int type;
                int qinxuebaoId;
                try {
                    type = Integer.parseInt(infos[2]);
                    qinxuebaoId = Integer.parseInt(infos[1]);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Student line: the user must have type 1 and the same platform id as this
                // student. Example: "0,25,1,Name" matches when mStudentId is 25, while this
                // device's own "0,25,2,Name" does not.
                if (type == accountType && qinxuebaoId == mStudentId) {
                    userID = oluser[pUser];
                    Log.e(TAG, "学生用户：" + Username + "。  学生用户的平台id为： " + qinxuebaoId + "。  anychat动态id为：" + userID);
                }
            }

            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
                anychatSDK.mVideoHelper.SetVideoUser(index, userID);
            }
            anychatSDK.UserCameraControl(userID, 1);
            anychatSDK.UserSpeakControl(userID, 1);
        }
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnterRoom) {
        if (bEnterRoom == false) {
            // Departures of users other than the watched one are ignored. Resetting userID to 0
            // lets the next arrival be adopted.
            if (dwUserId == userID) {
                Toast.makeText(JCITRecord3Activity.this, "对方已离开", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "用户" + anychatSDK.GetUserName(dwUserId) + "离开教室");
                userID = 0;
                anychatSDK.UserCameraControl(dwUserId, 0);
                anychatSDK.UserSpeakControl(dwUserId, 0);
                bOtherVideoOpened = false;
            }
        } else {
            // Only the first arrival while nobody is watched is adopted, whatever its line type.
            // Here the surface is bound without checking option 83.
            if (userID != 0) {
                return;
            }

            int index = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(index, dwUserId);
            anychatSDK.UserCameraControl(dwUserId, 1);
            anychatSDK.UserSpeakControl(dwUserId, 1);
            userID = dwUserId;
            Log.e(TAG, "用户" + anychatSDK.GetUserName(dwUserId) + "进入教室");
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

        // The streams are closed here only if refreshAV opened them; the activity is finished
        // either way.
        if (bOtherVideoOpened) {
            anychatSDK.UserCameraControl(userID, 0);
            anychatSDK.UserSpeakControl(userID, 0);
            bOtherVideoOpened = false;
        }
        destroyCurActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones other than home.
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    private void refreshAV() {
        anychatSDK.UserCameraControl(userID, 1);
        anychatSDK.UserSpeakControl(userID, 1);
        bOtherVideoOpened = true;
    }

    private void exitVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can be dismissed only by one of its two buttons.
        builder.setMessage("确定离开教室吗")
                .setCancelable(false)
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void destroyCurActivity() {
        // The system then runs onPause before onDestroy, so the watched user's camera and audio
        // are closed before the SDK is released, each once.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the confirmation dialog; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitVideoDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 界面重新回到前台
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //未进入教室时SDK未初始化
        if (anychatSDK == null) {
            return;
        }

        // onPause closes the watched user's camera and audio. After the activity has stopped, this
        // method rebinds the surface under the same option check and reopens them through
        // refreshAV.
        if ( AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(index, userID);
        }
        refreshAV();
    }

    /**
     * 界面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "activity暂停");
        if (anychatSDK == null) {
            return;
        }
        // Closes the watched user's camera and audio on every pause; onRestart reopens them.
        anychatSDK.UserCameraControl(userID, 0);
        anychatSDK.UserSpeakControl(userID, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "activity销毁");
        if (anychatSDK == null) {
            return;
        }
        // The room is left, then the user logs out, and only then is the SDK released. The poller
        // runs on this same main thread, so removing it within this method means no tick runs
        // after Release.
        anychatSDK.LeaveRoom(-1);
        anychatSDK.Logout();
        anychatSDK.Release();
        anychatSDK.removeEvent(this);
        handler.removeCallbacks(runnable);
        anychatSDK.mSensorHelper.DestroySensor();
        finish();
    }

    //-----------------------------屏幕旋转

    /**
     * 界面旋转
     * @param view
     */
    public void changeOrientation(View view){

        // In landscape the screen goes to portrait. Otherwise the status bar is hidden first and
        // landscape is requested. onConfigurationChanged clears the full-screen flag when portrait
        // returns.
        if( Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 屏幕方向变化时调整视频区域大小
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the current resources rather than newConfig. Example: a
        // 1920×1080 landscape display sizes the surface to 1920 wide by 1080 high.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            heigth = dm.heightPixels;
            width = dm.widthPixels;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heigth);
            Log.e("MainActivity", "height:"+String.valueOf(heigth)+"  width:"+String.valueOf(width));
            mSurfaceView.setLayoutParams(layoutParams);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // LinearLayout's MATCH_PARENT is the ViewGroup constant, so it is valid for
            // RelativeLayout params as well.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(newConfig);
    }

}
