/*
 * Starts the AnyChat SDK for a screen that shows activity_main without a title bar, and releases
 * it when the screen is destroyed. onCreate calls InitSDK, which gets the SDK instance, registers
 * this activity for base events, initialises the SDK with the device API level and sets one
 * integer option. onDestroy unregisters the activity and then releases the SDK. Every event
 * callback below is empty, so messages arrive but change nothing.
 */
package jcit.com.qingxuebao.activity_item;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatCoreSDKEvent;
import com.bairuitech.anychat.AnyChatStateChgEvent;

import jcit.com.qingxuebao.R;

public class TestActivity extends AppCompatActivity implements AnyChatBaseEvent, AnyChatStateChgEvent, AnyChatCoreSDKEvent {

    public AnyChatCoreSDK anyChatSDK; //AnyChat核心类
    private final int SHOWLOGINSTATEFLAG = 1; //显示登陆状态标志
    private final int SHOWWAITINGSTATEFLAG = 2; //显示等待状态标志
    private final int SHOWLOGOUTSTATEFLAG = 3; //显示登出状态标志
    private final int LOCALVIDEOAUTOROTATION = 1; //是否采集视频旋转角度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        //初始化SDK
        InitSDK();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // InitSDK always runs in onCreate, so anyChatSDK is non-null here. The activity is removed
        // as an event handler before Release is called.
        anyChatSDK.removeEvent(this);
        anyChatSDK.Release();
    }

    /* 初始化SDK */
    private void InitSDK() {
        // The null check stops a second call from fetching and initialising the SDK again. Only
        // the base-event handler is set here; the state-change and core-SDK callbacks are not
        // registered in this method.
        if (anyChatSDK == null) {
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
            AnyChatCoreSDK.SetSDKOptionInt(98, LOCALVIDEOAUTOROTATION); //是否采集视频旋转角度
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean b) {

    }

    @Override
    public void OnAnyChatLoginMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatEnterRoomMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatOnlineUserMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int i, boolean b) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int i) {

    }

    @Override
    public void OnAnyChatChatModeChgMessage(int i, boolean b) {

    }

    @Override
    public void OnAnyChatActiveStateChgMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatP2PConnectStateMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatMicStateChgMessage(int i, boolean b) {

    }

    @Override
    public void OnAnyChatCameraStateChgMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatCoreSDKEvent(int i, String s) {

    }
}
