/*
 * Shows a live lesson: it logs the student into an AnyChat server, enters the room passed in the
 * intent, plays one remote user's video and audio on a surface, and runs a group text chat
 * alongside. onCreate reads the intent and app data, starts the SDK and login, builds the views,
 * then starts a 200 ms bitrate poll. Everything after that is driven by SDK callbacks: login
 * enters the room, and the room's user list picks the remote user to show. The field userID is
 * shared by the callbacks, the poll and the lifecycle methods, and 0 marks that no remote user is
 * chosen. Pausing closes that user's streams, restarting reopens them, and destroying leaves the
 * room and releases the SDK.
 */
package jcit.com.qingxuebao.activity_item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.JC.ClassRoom;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.JC.Parent;
import jcit.com.qingxuebao.bean.QXZSCourse.CourseInfo;
import jcit.com.qingxuebao.tools.DateUtils;
import jcit.com.qingxuebao.tools.ValueUtils;

/**
 *
 * 直播页面Activity
 *
 */

public class JCITRecordActivity extends Activity implements AnyChatBaseEvent,AnyChatTextMsgEvent {

    private final int MSG_VIDEOGESPREK = 1;
    private final int MSG_LOCALRECORD = 2;
    private final int MSG_PREVIEWVIDEO = 3;

    //自己的相关信息
    private Parent.ResponseDataBean userInfo;
    private int myId;
    /**
     * Room number from the ROOMID extra, 0 when the extra is absent; every EnterRoom and
     * GetRoomOnlineUsers call uses this field rather than the room id a callback passes in.
     */
    private int roomId;
    private String Name;
    private String studentName;
    //对方的相关信息
    private String teacherName;
    /**
     * AnyChat id of the remote user being shown; 0 means none, which OnAnyChatUserAtRoomMessage
     * both sets when that user leaves and tests before adopting a newcomer.
     */
    int userID;

    public AnyChatCoreSDK anychatSDK;

    private String mPreviewVideoPathStr = "";

    private RelativeLayout mRl_switching;
    private ClassRoom classRoom;
    private TextView mPreviewFilePath;
    private TextView mLocalRecordTimeTV;
    private ImageView mPreviewVideoIV;

    private RelativeLayout mTextView_ClassInfo;

    //定时器
    private Timer mPreviewVideoTimer = null;
    private TimerTask mTimerTask;
    private int mPreviewVideoSec = 0;
    private int mVideogesprekSec = 0;
    private int mCurRecordUserID = -1;
    private int mdwFlags = 0;
    private int mLocalRecordTimeSec = 0;
    private int mLocalRecordState;
    private Handler mHandler;

private String TAG = "jcit_JCITRecordActivity";

    //状态信息
    private ImageView mIBLocalRecording_off;
    private ImageView mIBLocalRecording_on;

    private String school;

    /**
     * Delay in milliseconds between two runs of the bitrate poll in runnable.
     */
    private final int UPDATEVIDEOBITDELAYMILLIS = 200;
    //界面是否处于暂停状态
    boolean bOnPaused = false;
    //设置对方视频打开的状态
    private boolean bOtherVideoOpened = false;

    /**
     * Each flag turns true on the first positive bitrate reading and back to false when a later
     * reading drops to zero or below, so each drop raises exactly one toast.
     */
    private Boolean mFirstGetVideoBitrate = false;
    private Boolean mFirstGetAudioBitrate = false;

    public static final int READ_EXTERNAL_STORAGE = 1;

    private ListView mListView;

    private List<ChatInfo> mChatInfos = new ArrayList<>();
    private ChatAdapter mChatAdapter;

    private EditText mEditText;
    private ImageView mSendMessage;
    private ImageView mBack;
    RadioGroup mRadioGroup;
    /**
     * Which line is watched: 0 picks a teacher, 1 picks this student's own entry; only the radio
     * group changes it.
     */
    private int mAccountType = 0;
    private Toolbar mToolbar;
    private String path;

    private CourseInfo mData;
    private TextView mRecord;

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView5;
    /**
     * Numeric id of the logged-in student taken from the application; 0 is treated as a guest who
     * cannot send chat messages.
     */
    private int mStudentId;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceHolder.Callback mCallback;
    private MediaRecorder mMediaRecorder;
    private Course.ResponseDataBean mData_qxb;
    public String AppGuid;
    /**
     * Created during field setup on the main thread, so it posts to the main looper and the poll
     * may show toasts and change views directly.
     */
    Handler handler = new Handler();
    //轮询对方的音视频码率，判断音视频是否中断
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example of the flags: video readings 0, 120, 0 give no toast, then arm the flag,
            // then show the video toast once and disarm it. An exception skips the re-post at the
            // end, which stops the polling.
            try {
                int videoBitrate = anychatSDK.QueryUserStateInt(userID, 9);
                int audioBitrate = anychatSDK.QueryUserStateInt(userID, 10);
                if(videoBitrate>0){
                    // Removes any pending copy before the single re-post at the end, so only one
                    // poll stays queued.
                    handler.removeCallbacks(runnable);
                    mFirstGetVideoBitrate = true;
                    // The surface background is cleared once video data is arriving, so the remote
                    // picture is not hidden.
                    mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                }
                if(audioBitrate > 0) {
                    mFirstGetAudioBitrate = true;
                }
                if(mFirstGetVideoBitrate && videoBitrate <= 0){
                    Log.e(TAG ,"对方视频中断了");
                    Toast.makeText(JCITRecordActivity.this,"对方视频中断了!",Toast.LENGTH_SHORT).show();
                    mFirstGetVideoBitrate = false;
                }
                if(mFirstGetAudioBitrate && audioBitrate <= 0){
                    Log.e(TAG ,"对方音频中断了");
                    Toast.makeText(JCITRecordActivity.this, "对方音频中断了!", Toast.LENGTH_SHORT).show();
                    mFirstGetAudioBitrate = false;
                }
                // Re-posts itself, so the poll keeps running every 200 ms until onDestroy removes
                // it.
                handler.postDelayed(runnable,UPDATEVIDEOBITDELAYMILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jcit_record);

            // Must run before InitSDK, because the login name is built from mStudentId and
            // studentName, and before InitLayout, which reads mData_qxb.
            getBundleInfo_qxb();

        InitSDK();
        InitLayout();
        // Posted last, because the poll uses both anychatSDK and mSurfaceView, which the two calls
        // above set.
        handler.postDelayed(runnable,UPDATEVIDEOBITDELAYMILLIS);

    }


    private void InitSDK() {
        AppGuid = ((QinxuebaoApplication) getApplication()).getAppGuid();
        // The field starts null, so setup, connection and login run once per activity instance.
        if (anychatSDK == null)
        {
            anychatSDK = AnyChatCoreSDK.getInstance(this);
            //SetBaseEvent监听会议控制类的回调事件
            anychatSDK.SetBaseEvent(this);
            //SetTextMessageEvent接收文本消息监听
            anychatSDK.SetTextMessageEvent(this);
            anychatSDK.mSensorHelper.InitSensor(getApplicationContext());
            AnyChatCoreSDK.mCameraHelper.SetContext(getApplicationContext());

            // Connect and LoginEx only start the work; their results arrive in
            // OnAnyChatConnectMessage and OnAnyChatLoginMessage. The login name has four comma
            // fields, for example student 57 named S gives "0,57,2,S", whose third field 2 matches
            // neither line in getOnlineVideo.
            anychatSDK.InitSDK(Build.VERSION.SDK_INT, 0);
            // 进行服务器连接
               anychatSDK.Connect("cloud.anychat.cn",8906);

            // 进行服务器登录
            //登录名以逗号分隔，包含用户id和姓名
            anychatSDK.LoginEx("0,"+mStudentId+",2,"+studentName, 0, "", this.AppGuid, 0, "", "");
        }
    }


    private void getBundleInfo() {
        roomId = this.getIntent().getIntExtra("ROOMID", 0);
        Log.e(TAG, "roomId为：" + String.valueOf(roomId));
            mData = (CourseInfo) getIntent().getSerializableExtra("DATA");
            mData_qxb = (Course.ResponseDataBean)getIntent().getSerializableExtra("DATA_QXB");
            mStudentId = Integer.parseInt(QinxuebaoApplication.getInstance().getmQinxuebaoId());
            Log.e(TAG,"mStudentId:" + mStudentId);
    }

    private void getBundleInfo_qxb() {
        roomId = this.getIntent().getIntExtra("ROOMID", 0);
        Log.e(TAG, "roomId为：" + String.valueOf(roomId));
        mData_qxb = (Course.ResponseDataBean)getIntent().getSerializableExtra("DATA_QXB");
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, which would
        // abort onCreate.
        mStudentId = Integer.parseInt(QinxuebaoApplication.getInstance().getmQinxuebaoId());
        studentName = QinxuebaoApplication.getInstance().getmUserName();
        Log.e(TAG,"mStudentId:" + mStudentId);
    }


    private void InitLayout() {
        mRl_switching = (RelativeLayout) findViewById(R.id.rl_switching);
        mTextView1 = (TextView) findViewById(R.id.textview1);
        mTextView2 = (TextView) findViewById(R.id.textview2);
        mTextView3 = (TextView) findViewById(R.id.textview3);
        mTextView4 = (TextView) findViewById(R.id.textview4);
        mTextView5 = (TextView) findViewById(R.id.textview5);

        // mData_qxb comes from the DATA_QXB extra and must be present, or these calls throw.
        mTextView1.setText("课程名称："+ mData_qxb.getName());

        mTextView2.setText("主讲人：" + mData_qxb.getTeacherName());

        // Takes characters 6 through 15, the seconds of "/Date(<ms>)/". No time, or a string
        // shorter than 16 characters, shows that no lesson time is set.
        String dateTime = mData_qxb.getCurrentDateTime();
        // "/Date(" is six characters, so index 6 is the first digit, and a 13-digit millisecond
        // value gives its leading ten digits.
        String timeStamp = dateTime != null && dateTime.length() >= 16 ? dateTime.substring(6, 16) : null;
        if (timeStamp != null){
            String settinbtime = DateUtils.timet(timeStamp);
            mTextView3.setText("时间："+settinbtime);
        }else if(timeStamp == null){
        Log.e(TAG,"timeStamp为null");
            mTextView3.setText("未设置课时");
        }

        // Chooses the source label from the course's website flag.
        if(mData_qxb.isIsWebSite()){
            mTextView4.setText("来源：勤学择师");
        } else {
            mTextView4.setText("来源：勤学宝");
        }

        mBack = (ImageView)findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         JCITRecordActivity.this.finish();
                                     }
                                 }

        );
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // The check runs before the listener is attached, so setting the default does not trigger
        // a room switch during setup.
        mRadioGroup.check(R.id.teacher);
        mRadioGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mAccountType is set before leaving and re-entering the same room, because
                // getOnlineVideo reads it when the room's users are reported again.
                if (checkedId == R.id.teacher) {
                    mAccountType = 0;
                    Log.e(TAG,"切换为老师线路");
                    anychatSDK.LeaveRoom(-1);
                    anychatSDK.EnterRoom(roomId, "");
                } else if (checkedId == R.id.student) {
                    mAccountType = 1;
                    Log.e(TAG,"切换为学生线路");
                    anychatSDK.LeaveRoom(-1);
                    anychatSDK.EnterRoom(roomId, "");

                }
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        mSurfaceView = (SurfaceView)findViewById(R.id.surface_remote);

        mSendMessage = (ImageView)findViewById(R.id.send_message);

        mEditText = (EditText)findViewById(R.id.textview);
        // Guests, with id 0, get a click listener that does nothing, so the send button stays
        // inert.
        if(mStudentId != 0) {
            mSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage();

                }
            });
        } else{
            //游客不能发送消息
            mSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        mChatAdapter = new ChatAdapter(this,mChatInfos);
        mListView.setAdapter(mChatAdapter);

    }
    /**
     * 连接服务器消息回调
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess){
            Log.e(TAG, "anychat连接成功");
        } else {
            Log.e(TAG, "anycaht连接失败");
        }
    }
    /**
     * 登录消息回调
     */
    @Override
    public void OnAnyChatLoginMessage(int userId, int errorCode) {
        // Entering the room is chained here, so it only happens after a successful login.
        if (errorCode == 0) {
            Log.e(TAG, "用户：" + String.valueOf(userId) + "登录anychat成功");
            //进入房间
            anychatSDK.EnterRoom(roomId, "");
        } else {
            Log.e(TAG, "用户："+String.valueOf(userId) + "登录anychat失败，错误码：" + String.valueOf(errorCode));
        }
    }
    /**
     * 进入房间消息回调
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int roomId, int errorCode) {

        if (errorCode == 0){
            Log.e(TAG, "进入anychat房间成功，动态房间号为：" + String.valueOf(roomId));
        } else {
            Log.e(TAG, "进入anychat房间失败，错误码 + " + String.valueOf(errorCode));
        }
    }
    /**
     * 房间里在线人数改变消息回调
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // Queried from the stored roomId; dwRoomId is not used.
        int[] userIds = anychatSDK.GetRoomOnlineUsers(roomId);
        // The user list is only acted on when at least one other user is present; with one user,
        // only this client, it is just logged.
        if(dwUserNum >= 2){
            Log.e(TAG,"房间在线人数为" + userIds.length);
            if(mAccountType == 1) {
                Log.e(TAG,"用户类型为：学生");
                getOnlineVideo(userIds,mAccountType);
            } else if(mAccountType == 0){
                Log.e(TAG,"用户类型为：教师");
                getOnlineVideo(userIds,mAccountType);
            }
        }else if(dwUserNum == 1){
            Log.e(TAG,"房间在线人数为" + userIds.length);
        }

    }

    /**
     * 根据id获取视频
     */
    private void getOnlineVideo(int[] userIds ,int type){
        for (int len = 0; len < userIds.length; len++) {
        }
            //打碎得到的字符串
            if(type == 0){
                //获取老师用户信息
                for(int user = 0; user < userIds.length; user++){
                String userName = anychatSDK.GetUserName(userIds[user]);
                if (userName == null) {
                    continue;
                }
                // User names follow the login layout: field 1 is the platform id and field 2 is
                // the user type.
                String[] teacher = userName.split(",");
                // Four fields are required here because teacher[3] is read below; names that are
                // null, too short or non-numeric are skipped.
                if (teacher.length < 4) {
                    continue;
                }
                // 第三段为用户类型，第二段为用户id
                int userType;
                int teacherId;
                try {
                    userType = Integer.parseInt(teacher[2]);
                    teacherId = Integer.parseInt(teacher[1]);
                } catch (NumberFormatException e) {
                    continue;
                }
                     // Assigned before the type test, so it holds the name of the last four-field
                     // user in the list, whether or not that user matched.
                     teacherName = teacher[3];
                // The last user whose type is 0 wins; if none matches, userID keeps its earlier
                // value.
                if(userType == type) {
                    this.userID = userIds[user];
                    Log.e(TAG,"老师用户：" + userName + "。  老师用户的星河id为：" + teacherId +"。  anychat的动态id为："+this.userID);
                }
            }
                // In render mode 5 the surface must be bound to the chosen user before the streams
                // are opened.
                int getVideoMode = AnyChatCoreSDK.GetSDKOptionInt(83);
                //渲染模式为5，自定义绘图，自己编写绘制逻辑
                if(getVideoMode == 5){
                    int mRemoteVideoID = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
                    anychatSDK.mVideoHelper.SetVideoUser(mRemoteVideoID, this.userID);
                }
                // Opens the chosen user's camera and audio, even when userID is still 0.
                anychatSDK.UserCameraControl(this.userID,1);
                anychatSDK.UserSpeakControl(this.userID,1);
            }else if (type == 1){
                for(int user = 0; user < userIds.length; user++){
                String userName = anychatSDK.GetUserName(userIds[user]);
                if (userName == null) {
                    continue;
                }
                String[] student = userName.split(",");
                // Only three fields are needed on the student line, since no name field is read.
                if (student.length < 3) {
                    continue;
                }
                // 第三段为用户类型，第二段为用户id
                int userType;
                int studentId;
                try {
                    userType = Integer.parseInt(student[2]);
                    studentId = Integer.parseInt(student[1]);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Matches only this student's own entry with type 1, for example "0,57,1,S" when
                // mStudentId is 57.
                if(userType == type && studentId == mStudentId) {
                    this.userID = userIds[user];
                    Log.e(TAG,"学生用户："+ userName + "。  学生用户的星河id为： " + studentId + "。  anychat动态id为：" +this.userID);
                }
            }
                int getVideoMode = AnyChatCoreSDK.GetSDKOptionInt(83);
                if(getVideoMode == 5){
                    //渲染模式为5，自定义绘图，自己编写绘制逻辑
                    int mRemoteVideoID = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
                    anychatSDK.mVideoHelper.SetVideoUser(mRemoteVideoID, this.userID);
                }
                anychatSDK.UserCameraControl(this.userID,1);
                anychatSDK.UserSpeakControl(this.userID,1);
            }
    }




    /**
     * 用户进出房间消息回调
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // A departure only matters if it is the tracked user; that user's streams are closed and
        // userID resets to 0.
        if(bEnter == false){
            if(dwUserId == this.userID){
                Toast.makeText(JCITRecordActivity.this,"对方已离开",Toast.LENGTH_SHORT).show();
                Log.e(TAG, "用户" + anychatSDK.GetUserName(dwUserId) + "离开教室");
                this.userID = 0;
                anychatSDK.UserCameraControl(dwUserId,0);
                anychatSDK.UserSpeakControl(dwUserId,0);
                bOtherVideoOpened = false;
            }
        }else {
            // An arrival is ignored while a user is already tracked, so the first newcomer after a
            // departure takes the surface.
            if(this.userID != 0){
                return;
            }
            // Binds the newcomer without checking the render mode or the user type.
            int mRemoteVideoID = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(mRemoteVideoID, dwUserId);
            anychatSDK.UserCameraControl(dwUserId,1);
            anychatSDK.UserSpeakControl(dwUserId,1);
            this.userID = dwUserId;
            Log.e(TAG , "用户" + anychatSDK.GetUserName(dwUserId) +"进入教室");
        }
    }
    /**
     * 连接关闭回调
     * 1.关闭对方音视频
     * 2.销毁当前界面
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int nErrorCode) {
        // bOtherVideoOpened is set only by refreshAV, so streams are closed here only if onRestart
        // has run since the last close.
        if(bOtherVideoOpened){
            anychatSDK.UserCameraControl(userID,0);
            anychatSDK.UserSpeakControl(userID,0);
            bOtherVideoOpened = false;
        }

        destroyCurActivity();
    }

    private void sendMessage() {
        String message = mEditText.getText().toString().trim();
        // Blank or whitespace-only input is dropped, since the text is trimmed first.
        if (ValueUtils.isStrEmpty(message)) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo(studentName, message, 3);
        Gson gson = new Gson();
        String jsonString = gson.toJson(chatInfo);  //转换成json
        Log.e(TAG, "转成json" + jsonString);
        //对方用户id，群发聊天为-1，仅对wdUserid 用户可见
        //对方组id，群发聊天为-1，仅对wdGroidid组可见，设置了wdGroupid，则只能设置wdUseid为-1
        //发送文本信息，目前只实现公聊(群聊)
        int n = anychatSDK.SendTextMessage(-1, -1, jsonString);
        // The message is added locally only when SendTextMessage returns 0; otherwise the input
        // text is kept.
        if(n == 0) {
            //更新界面
            mChatInfos.add(chatInfo); //添加内容到item里
            mChatAdapter.notifyDataSetChanged();//更新内容
            mEditText.setText("");
                }

        }
    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
        Gson gson = new Gson();
        ChatInfo chatInfo;
        try {
            // Gson throws a JsonParseException subtype on malformed JSON and returns null for
            // empty input, so both cases are handled below.
            chatInfo = gson.fromJson(message, ChatInfo.class);    //转换成对象
        } catch (JsonParseException e) {
            Log.e(TAG, "消息解析失败");
            return;
        }
        if (chatInfo == null) {
            return;
        }
        //更新界面
        mChatInfos.add(chatInfo); //添加内容到item里
        mChatAdapter.notifyDataSetChanged();//更新内容

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button closes the screen; every item, handled or not, reports as consumed.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }
    private void refreshAV() {
        anychatSDK.UserCameraControl(this.userID, 1);
        anychatSDK.UserSpeakControl(this.userID, 1);
        // Marks the streams as open so OnAnyChatLinkCloseMessage knows to close them.
        bOtherVideoOpened = true;
    }

    private void exitVideoDialog() {
        new AlertDialog.Builder(this).setMessage("确定离开教室吗")
                .setCancelable(false)
                .setPositiveButton("离开",
                        new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,

                                             int which) {
                             // Finishing leads to onDestroy, which leaves the room and releases
                             // the SDK.
                             finish();
                             }
                          })
                              .setNegativeButton("取消",
                                     new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog,
                                                             int which) {
                                             dialog.cancel();
                                         }
                                     }).show();

    }
    //销毁当前界面
    private void destroyCurActivity(){
        // The system then runs the pause and teardown steps, each once.
        finish();
    }
    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitVideoDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onRestart only after onStop, so the surface is rebound here and refreshAV
        // reopens the streams that onPause closed.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int mRemoteVideoID = anychatSDK.mVideoHelper.bindVideo(mSurfaceView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(mRemoteVideoID, this.userID);
        }
        refreshAV();
        bOnPaused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
           }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "activity暂停");
        // Closes the remote streams whenever the screen loses the foreground; they are reopened
        // only in onRestart.
        bOnPaused = true;
        anychatSDK.UserCameraControl(this.userID,0);
        anychatSDK.UserSpeakControl(this.userID,0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "activity销毁");
        // Teardown leaves the room, logs out, releases the SDK and unregisters the callbacks
        // before the poll is removed.
        anychatSDK.LeaveRoom(-1);
        anychatSDK.Logout();
        anychatSDK.Release();
        anychatSDK.removeEvent(this);
        // Without this removal the poll would keep re-posting itself after the activity is gone.
        handler.removeCallbacks(runnable);
        anychatSDK.mSensorHelper.DestroySensor();
        finish();
    }
}
