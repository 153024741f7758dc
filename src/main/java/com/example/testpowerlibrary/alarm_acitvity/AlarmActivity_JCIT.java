/*
 * Shows three alarm slots, each with a power-on time, a power-off time, a repeat style and an
 * on/off switch, and loads each slot from its own SharedPreferences file. onCreate has to run
 * initView before initData, because initData writes into views that initView looks up. Tapping a
 * slot's switch image swaps the on/off images and commits the new switch value, where 3 means on
 * and 2 means off. Tapping a slot opens that slot's settings screen. Tapping the set row packs all
 * three slots into one byte array and passes it to the power control object's customMethod under
 * the name "ALARM_ON".
 */
package com.example.testpowerlibrary.alarm_acitvity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;
import com.example.testpowerlibrary.R;
import com.example.testpowerlibrary.alarm_acitvity.alarm_set_activity.AlarmSetActivity_1;
import com.example.testpowerlibrary.alarm_acitvity.alarm_set_activity.AlarmSetActivity_2;
import com.example.testpowerlibrary.alarm_acitvity.alarm_set_activity.AlarmSetActivity_3;

public class AlarmActivity_JCIT extends Activity implements View.OnClickListener {
    private RelativeLayout alarm_1, alarm_2, alarm_3;//3个闹钟布局
    private TextView alarm_time_1, alarm_time_2, alarm_time_3;//3个闹钟开机时间
    private TextView alarm_time_1_off, alarm_time_2_off, alarm_time_3_off;//3个闹钟的关机时间
    private ImageView alarm_on_1_img, alarm_on_2_img, alarm_on_3_img;//闹钟处于开启状态时显示的开关
    private ImageView alarm_off_1_img, alarm_off_2_img, alarm_off_3_img;//闹钟处于关闭状态时显示的开关
    //用于保存数据的对象
    SharedPreferences mPreferences_alram_1,mPreferences_alram_2,mPreferences_alram_3;
    //三个闹钟的小时数与分钟数
    private int mHour_on_1, mHour_on_2, mHour_on_3;//小时数
    private int mMinute_on_1, mMinute_on_2, mMinute_on_3;//分钟数
    /**
     * Hours and minutes are stored exactly as read from preferences, with no range check here.
     * They leave this class only as single bytes in the rl_set payload.
     */
    private int mHour_off_1, mHour_off_2, mHour_off_3;//小时数
    private int mMinute_off_1, mMinute_off_2, mMinute_off_3;//分钟数
    //闹钟响铃类型,默认为周一至周五
    private int mAlarm_style_1=1, mAlarm_style_2=1, mAlarm_style_3=1;
    //三个闹钟的开关标记，默认为关
    private int mSwitch_1=2,mSwitch_2=2,mSwitch_3=2;
    private TextView mStyle_alarm_1, mStyle_alarm_2, mStyle_alarm_3;//闹钟的重复响铃类型
    private ImageView mBack;//返回按钮
    private RelativeLayout mRl_set;//设置闹钟的布局
    // 电源控制对象
    private SyretixPowerControl builwinPowerControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_jcit);
        // The order matters: initData calls setText and setVisibility on fields that stay null
        // until initView assigns them.
        initView();
        initData();
    }

    /**
     * Reads every slot with the same defaults: times 0, style 1 and switch 2. On a first launch
     * each slot therefore shows "0:0", 周一至周五 and the off image. Keys carry the slot number, for
     * example "hour_on_1" inside the file "alarm_1". initData is called only from onCreate, so
     * these fields, and the bytes later sent from them, keep the values read at creation until the
     * activity is created again.
     */
    private void initData() {
        //第一个闹钟
        mPreferences_alram_1 = getSharedPreferences("alarm_1", MODE_PRIVATE);
        //开启时间
        mHour_on_1 = mPreferences_alram_1.getInt("hour_on_1",0);
        mMinute_on_1 = mPreferences_alram_1.getInt("minute_on_1",0);
        //关闭时间
        mHour_off_1 = mPreferences_alram_1.getInt("hour_off_1",0);
        mMinute_off_1 = mPreferences_alram_1.getInt("minute_off_1",0);
        //闹钟响铃类型，默认为周一至周五
        mAlarm_style_1 = mPreferences_alram_1.getInt("mAlarm_1_sytle",1);
        //初始化显示的文本
        alarm_time_1.setText(""+mHour_on_1+":"+mMinute_on_1);
        // Hours and minutes are joined without zero padding, so a stored 7 and 5 display as "7:5",
        // and the defaults display as "0:0".
        alarm_time_1_off.setText(""+mHour_off_1+":"+mMinute_off_1);
        //闹铃重复类型
        showStyle(mStyle_alarm_1, mAlarm_style_1);
        //取出开关的值
        mSwitch_1 =  mPreferences_alram_1.getInt("alram_1_swith",2);
        // Only the stored values 3 and 2 change the images. Any other value leaves both images
        // with the visibility the layout gave them.
        if(mSwitch_1==3){//开
            alarm_on_1_img.setVisibility(View.VISIBLE);
            alarm_off_1_img.setVisibility(View.GONE);
        }else if (mSwitch_1==2){//关
            alarm_on_1_img.setVisibility(View.GONE);
            alarm_off_1_img.setVisibility(View.VISIBLE);
        }

        //第二个闹钟
        mPreferences_alram_2 = getSharedPreferences("alarm_2", MODE_PRIVATE);
        //开启时间
        mHour_on_2 = mPreferences_alram_2.getInt("hour_on_2",0);
        // Slot 2 repeats slot 1's steps using the file "alarm_2" and keys ending in _2, including
        // "mAlarm_2_sytle" and "alram_2_swith". Slot 3 below does the same with _3.
        mMinute_on_2 = mPreferences_alram_2.getInt("minute_on_2",0);
        //关闭时间
        mHour_off_2 = mPreferences_alram_2.getInt("hour_off_2",0);
        mMinute_off_2 = mPreferences_alram_2.getInt("minute_off_2",0);
        //闹钟响铃类型，默认为周一至周五
        mAlarm_style_2 = mPreferences_alram_2.getInt("mAlarm_2_sytle",1);
        //初始化显示的文本
        alarm_time_2.setText(""+mHour_on_2+":"+mMinute_on_2);
        alarm_time_2_off.setText(""+mHour_off_2+":"+mMinute_off_2);
        //闹铃重复类型
        showStyle(mStyle_alarm_2, mAlarm_style_2);
        //取出开关的值
        mSwitch_2 =  mPreferences_alram_2.getInt("alram_2_swith",2);
        if(mSwitch_2==3){//开
            alarm_on_2_img.setVisibility(View.VISIBLE);
            alarm_off_2_img.setVisibility(View.GONE);
        }else if (mSwitch_2==2){//关
            alarm_on_2_img.setVisibility(View.GONE);
            alarm_off_2_img.setVisibility(View.VISIBLE);
        }

        //第三个闹钟
        mPreferences_alram_3= getSharedPreferences("alarm_3", MODE_PRIVATE);
        //开启时间
        mHour_on_3 = mPreferences_alram_3.getInt("hour_on_3",0);
        mMinute_on_3 = mPreferences_alram_3.getInt("minute_on_3",0);
        //关闭时间
        mHour_off_3 = mPreferences_alram_3.getInt("hour_off_3",0);
        mMinute_off_3 = mPreferences_alram_3.getInt("minute_off_3",0);
        //闹钟响铃类型，默认为周一至周五
        mAlarm_style_3 = mPreferences_alram_3.getInt("mAlarm_3_sytle",1);
        //初始化显示的文本
        alarm_time_3.setText(""+mHour_on_3+":"+mMinute_on_3);
        alarm_time_3_off.setText(""+mHour_off_3+":"+mMinute_off_3);
        //闹铃重复类型
        showStyle(mStyle_alarm_3, mAlarm_style_3);
        //取出开关的值
        mSwitch_3 =  mPreferences_alram_3.getInt("alram_3_swith",2);
        if(mSwitch_3==3){//开
            alarm_on_3_img.setVisibility(View.VISIBLE);
            alarm_off_3_img.setVisibility(View.GONE);
        }else if (mSwitch_3==2){//关
            alarm_on_3_img.setVisibility(View.GONE);
            alarm_off_3_img.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示闹钟重复响铃的类型
     * @param mStyle_alarm
     * @param mAlarm_style_1_2_3
     */
    private void showStyle(TextView mStyle_alarm, int mAlarm_style_1_2_3) {
        // Maps style 1 to Monday–Friday, 2 to Saturday and Sunday, 3 to Monday–Saturday and 4 to
        // every day. Any other value leaves the text view's current text unchanged, which is the
        // layout's own text when called from initData.
        if(mAlarm_style_1_2_3 ==1){//周一至周五
            mStyle_alarm.setText("周一至周五");
        }else if(mAlarm_style_1_2_3 ==2){//周六和周日
            mStyle_alarm.setText("周六，周日");
        }else if(mAlarm_style_1_2_3 ==3){//周一至周六
            mStyle_alarm.setText("周一至周六");
        }else if(mAlarm_style_1_2_3 ==4){//每天
            mStyle_alarm.setText("每天");
        }
    }

    /**
     * Looks up every view once. The activity itself is registered as the listener on the six
     * switch images, the three slot layouts, the back button and the set row, so onClick
     * dispatches all of them by view id. At its end this method also fetches the power control
     * object once from the Bluetooth power singleton, and onClick reuses that object for every
     * send.
     */
    private void initView() {
        alarm_1 = (RelativeLayout) findViewById(R.id.alarm_1);//第一个闹钟布局
        alarm_2 = (RelativeLayout) findViewById(R.id.alarm_2);//第二个闹钟布局
        alarm_3 = (RelativeLayout) findViewById(R.id.alarm_3);//第三个闹钟布局
        //显示三个闹钟的时间
        alarm_time_1 = (TextView) findViewById(R.id.alarm_time_1);
        alarm_time_1_off = (TextView) findViewById(R.id.alarm_time_1_off);

        alarm_time_2 = (TextView) findViewById(R.id.alarm_time_2);
        alarm_time_2_off = (TextView) findViewById(R.id.alarm_time_2_off);

        alarm_time_3 = (TextView) findViewById(R.id.alarm_time_3);
        alarm_time_3_off = (TextView) findViewById(R.id.alarm_time_3_off);

        //闹钟的开关
        alarm_off_1_img = (ImageView) findViewById(R.id.alarm_off_1);
        alarm_off_2_img = (ImageView) findViewById(R.id.alarm_off_2);
        alarm_off_3_img = (ImageView) findViewById(R.id.alarm_off_3);

        alarm_on_1_img = (ImageView) findViewById(R.id.alarm_on_1);
        alarm_on_2_img = (ImageView) findViewById(R.id.alarm_on_2);
        alarm_on_3_img = (ImageView) findViewById(R.id.alarm_on_3);
        //给闹钟的打开关闭添加监听
        alarm_off_1_img.setOnClickListener(this);
        alarm_off_2_img.setOnClickListener(this);
        alarm_off_3_img.setOnClickListener(this);
        alarm_on_1_img.setOnClickListener(this);
        alarm_on_2_img.setOnClickListener(this);
        alarm_on_3_img.setOnClickListener(this);
        //点击整个布局，弹出设置闹钟的界面
        alarm_1.setOnClickListener(this);
        alarm_2.setOnClickListener(this);
        alarm_3.setOnClickListener(this);
        //初始化闹钟的响铃类型
        mStyle_alarm_1 = (TextView) findViewById(R.id.style_alarm_1);//闹钟开启的重复类型
        mStyle_alarm_2 = (TextView) findViewById(R.id.style_alarm_2);//闹钟开启的重复类型
        mStyle_alarm_3 = (TextView) findViewById(R.id.style_alarm_3);//闹钟开启的重复类型
        //按钮事件
        mBack = (ImageView) findViewById(R.id.back);//返回
        mBack.setOnClickListener(this);
        mRl_set = (RelativeLayout) findViewById(R.id.rl_set);//设置按钮
        mRl_set.setOnClickListener(this);

        // 获取API对象
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
    }

    @Override
    public void onClick(View v) {
        // The rl_set branch builds a 20-byte payload: a leading 0x3, then six bytes per slot
        // (switch, on hour, on minute, off hour, off minute, style) for slots 1 to 3 in order,
        // then a trailing 0. Each int is cast to byte, keeping only its low 8 bits. Example: slot
        // 1 switched on, on at 7:30, off at 22:00, style 4 gives the bytes 3, 7, 30, 22, 0, 4
        // right after the leading 0x3.
        int id = v.getId();
        // The on image is the one visible while the alarm is on, so tapping it switches the alarm
        // off: the images swap and 2 is committed under "alram_1_swith". The commit only updates
        // local storage and the field; nothing reaches the power control until the set row is
        // tapped.
        if (id == R.id.alarm_on_1) {//点击关闭第一个闹钟
            alarm_on_1_img.setVisibility(View.GONE);
            alarm_off_1_img.setVisibility(View.VISIBLE);
            mSwitch_1 = 2;//关闭的标志
            //保存到本地
            mPreferences_alram_1.edit().putInt("alram_1_swith",mSwitch_1).commit();

        } else if (id == R.id.alarm_off_1) {//点击开启第一个闹钟
            alarm_on_1_img.setVisibility(View.VISIBLE);
            alarm_off_1_img.setVisibility(View.GONE);
            mSwitch_1 = 3;//打开的标志
            //保存到本地
            mPreferences_alram_1.edit().putInt("alram_1_swith",mSwitch_1).commit();

        } else if (id == R.id.alarm_on_2) {//点击关闭第二个闹钟
            alarm_on_2_img.setVisibility(View.GONE);
            alarm_off_2_img.setVisibility(View.VISIBLE);
            mSwitch_2 = 2;//关闭的标志
            //保存到本地
            mPreferences_alram_2.edit().putInt("alram_2_swith",mSwitch_2).commit();

        } else if (id == R.id.alarm_off_2) {//点击开启第二个闹钟
            alarm_on_2_img.setVisibility(View.VISIBLE);
            alarm_off_2_img.setVisibility(View.GONE);
            mSwitch_2 = 3;//打开的标志
            //保存到本地
            mPreferences_alram_2.edit().putInt("alram_2_swith",mSwitch_2).commit();

        } else if (id == R.id.alarm_on_3) {//点击关闭第三个闹钟
            alarm_on_3_img.setVisibility(View.GONE);
            alarm_off_3_img.setVisibility(View.VISIBLE);
            mSwitch_3 = 2;//关闭的标志
            //保存到本地
            mPreferences_alram_3.edit().putInt("alram_3_swith",mSwitch_3).commit();

        } else if (id == R.id.alarm_off_3) {//点击开启第三个闹钟
            alarm_on_3_img.setVisibility(View.VISIBLE);
            alarm_off_3_img.setVisibility(View.GONE);
            mSwitch_3 = 3;//打开的标志
            //保存到本地
            mPreferences_alram_3.edit().putInt("alram_3_swith",mSwitch_3).commit();

        } else if (id == R.id.back) {//点击关闭界面
            // Closes the screen without calling customMethod, so switch changes made here stay
            // saved locally but are not sent.
            finish();

        } else if (id == R.id.alarm_1) {//点击第一个闹钟的开机时间跳转到设置界面
            // Each slot layout opens its own settings activity with a plain startActivity, so no
            // result comes back to this screen.
            startActivity(new Intent(AlarmActivity_JCIT.this, AlarmSetActivity_1.class));

        } else if (id == R.id.alarm_2) {//点击第二个闹钟的开机时间跳转到设置界面
            startActivity(new Intent(AlarmActivity_JCIT.this, AlarmSetActivity_2.class));

        } else if (id == R.id.alarm_3) {//点击第三个闹钟的开机时间跳转到设置界面
            startActivity(new Intent(AlarmActivity_JCIT.this, AlarmSetActivity_3.class));

        } else if (id == R.id.rl_set) {//点击设置按钮
            //设置三个闹钟，各项数据分别代表<br/>
            //第1组：开关，开机时间，关机时间，响铃类型<br/>
            //第2组：开关，开机时间，关机时间，响铃类型<br/>
            //第3组：开关，开机时间，关机时间，响铃类型<br/>
            builwinPowerControl.customMethod("ALARM_ON", new byte[]{
                    0x3,
                    (byte)mSwitch_1,//开关标志
                    (byte) mHour_on_1,//第1组开机时间
                    (byte) mMinute_on_1,
                    (byte) mHour_off_1,//第1组关机时间
                    (byte) mMinute_off_1,
                    (byte) mAlarm_style_1,//第1组重复类型

                    (byte)mSwitch_2,//开关标志
                    (byte) mHour_on_2,//第2组开机时间
                    (byte) mMinute_on_2,
                    (byte) mHour_off_2,//第2组关机时间
                    (byte) mMinute_off_2,
                    (byte) mAlarm_style_2,//第2组重复类型

                    (byte)mSwitch_3,//开关标志
                    (byte) mHour_on_3,//第3组开机时间
                    (byte) mMinute_on_3,
                    (byte) mHour_off_3,//第3组关机时间
                    (byte) mMinute_off_3,
                    (byte) mAlarm_style_3,//第3组重复类型

                    0,
            });
            // The success toast is shown right after customMethod returns. Nothing from that call
            // is inspected first.
            Toast.makeText(this,"闹钟设置成功",Toast.LENGTH_SHORT).show();

        }
    }
}
