/*
 * Lets the user pick a start time, an end time, an on/off switch and a style 1–4, storing each
 * choice at once in the "qq_time" preferences, then sends all of them as one 20-byte
 * customMethod("ALARM_ON") command. initView must run before initData: initData restores the
 * stored times and style into the views it creates and needs the radio listener already attached.
 * Listeners write through mEditor, which initData creates; click listeners can only fire after
 * onCreate returns, by which time it is set. Picking a start time also moves the end time to two
 * hours later.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

public class QqActivity extends Activity implements View.OnClickListener {
    private RadioGroup mRadioGroup;

    private TextView mPicktime_start;
    private TextView mPicktime_end;
    private TextView mCancle;
    private Button mSet_qq;
    private ImageView mOn;
    private ImageView mOff;
    private SyretixPowerControl builwinPowerControl;
    /**
     * One editor, created in initData, is shared by every listener; each change is committed as
     * soon as it is made.
     */
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;

    //默认记录时间
    private int mHour_on=0;
    private int mMinute_on=0;
    private int mHour_off=0;
    private int mMinute_off=0;
    /**
     * Not read back from preferences, so it starts at 0 on each creation until one of the switch
     * images is tapped.
     */
    private int mSwitch_qq;
    private int mQq_sytle=1;
    TimePickerDialog mTimePickerDialog_start;
    TimePickerDialog mTimePickerDialog_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builwinPowerControl= CwBluetoothPower.getInstance().getPowerControl();
        initView();
        initData();
    }

    private void initData() {
        mPreferences = getSharedPreferences("qq_time",MODE_PRIVATE);
        mEditor= mPreferences.edit();

        mHour_on = mPreferences.getInt("hour_on", 0);//默认设置为0点
        mMinute_on = mPreferences.getInt("minute_on", 0);
        mHour_off = mPreferences.getInt("hour_off", 0);//默认设置为0点
        mMinute_off = mPreferences.getInt("minute_off", 0);
        // This local read does not assign the field; the field follows through the radio listener,
        // which check fires and commits only when the stored style differs from the already
        // checked style 1.
        int mQq_sytle = mPreferences.getInt("mQq_sytle", 1);
        // Numbers are shown without padding, e.g. 7:05 appears as "7 : 5".
        mPicktime_start.setText((mHour_on)+" : "+(mMinute_on));
        mPicktime_end.setText((mHour_off)+" : "+(mMinute_off));

        if(mQq_sytle==1){
            mRadioGroup.check(R.id.style_1);
        }else if(mQq_sytle==2){
            mRadioGroup.check(R.id.style_2);

        }else if(mQq_sytle==3){
            mRadioGroup.check(R.id.style_3);

        }else if(mQq_sytle==4){
            mRadioGroup.check(R.id.style_4);

        }
    }

    private void initView() {
        setContentView(R.layout.activity_qq);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // Checked before the listener is attached, so this default fires no callback and writes
        // nothing; initData then applies the stored style.
        mRadioGroup.check(R.id.style_1);
        mRadioGroup.setOnCheckedChangeListener(new MyOncheckChangeListener());

        mPicktime_start = (TextView) findViewById(R.id.pick_time_start);
        mPicktime_end = (TextView) findViewById(R.id.pick_time_end);
        mSet_qq = (Button) findViewById(R.id.set_qq);
        mOn = (ImageView) findViewById(R.id.on);
        mOff = (ImageView) findViewById(R.id.off);
        mCancle = (TextView) findViewById(R.id.cancle);

        mOn.setOnClickListener(this);
        mOff.setOnClickListener(this);
        mSet_qq.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mPicktime_start.setOnClickListener(this);
        mPicktime_end.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pick_time_start) {
                mTimePickerDialog_start = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        //根据用户选择更改时间
                        mHour_on =hourOfDay;
                        mMinute_on=minute;

                        mEditor.putInt("hour_on",mHour_on);
                        mEditor.putInt("minute_on",mMinute_on);
                        mPicktime_start.setText((mHour_on)+" : "+(mMinute_on));

                        // The end time becomes two hours after the start, wrapping past midnight.
                        mHour_off = (mHour_on + 2) % 24;
                        mMinute_off = mMinute_on;
                        mEditor.putInt("hour_off",mHour_off);
                        mEditor.putInt("minute_off",mMinute_off);
                        mPicktime_end.setText((mHour_off)+" : "+(mMinute_off));
                        // A single commit writes both times together.
                        mEditor.commit();

                    }
                },mPreferences.getInt("hour_on",0),mPreferences.getInt("minute_on",0),true);

                mTimePickerDialog_start.show();

        } else if (id == R.id.pick_time_end) {
                mTimePickerDialog_end = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mHour_off = hourOfDay;
                        mMinute_off = minute;
                        mEditor.putInt("hour_off",mHour_off);
                        mEditor.putInt("minute_off",mMinute_off);
                        mEditor.commit();
                        mPicktime_end.setText((mHour_off)+" : "+(mMinute_off));
                    }
                },mPreferences.getInt("hour_off",0),mPreferences.getInt("minute_off",0),true);
                mTimePickerDialog_end.show();

        } else if (id == R.id.on) {
                // Tapping the shown image swaps it for the other one; this branch stores 0 and the
                // next one stores 1, and that value is sent as the second command byte.
                mOn.setVisibility(View.GONE);
                mOff.setVisibility(View.VISIBLE);
                mSwitch_qq=0;
                mEditor.putInt("mSwitch_qq",mSwitch_qq);
                mEditor.commit();

        } else if (id == R.id.off) {
                mOn.setVisibility(View.VISIBLE);
                mOff.setVisibility(View.GONE);
                mSwitch_qq=1;
                mEditor.putInt("mSwitch_qq",mSwitch_qq);
                mEditor.commit();
        } else if (id == R.id.cancle) {
                finish();
        } else if (id == R.id.set_qq) {
                // Byte layout: command type, switch, start hour and minute, end hour and minute,
                // style, then 13 zero bytes, 20 in all; values come from the fields, and hours
                // 0–23 and minutes 0–59 fit in a byte.
                builwinPowerControl.customMethod("ALARM_ON", new byte[]{
                        6,//命令类型
                        (byte)mSwitch_qq,
                        (byte)mHour_on,//要设置成24以内的数值
                        (byte)mMinute_on,
                        (byte)mHour_off,
                        (byte)mMinute_off,
                        (byte)mQq_sytle,
                        0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
                });
                Toast.makeText(QqActivity.this, "", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Maps each style id to 1–4 and stores it immediately; any other id changes nothing.
     */
    private class MyOncheckChangeListener implements  RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId==R.id.style_1){
                mQq_sytle=1;
                mEditor.putInt("mQq_sytle",mQq_sytle);
                mEditor.commit();
            }else if(checkedId==R.id.style_2){
                mQq_sytle=2;
                mEditor.putInt("mQq_sytle",mQq_sytle);
                mEditor.commit();
            }else if(checkedId==R.id.style_3){
                mQq_sytle=3;
                mEditor.putInt("mQq_sytle",mQq_sytle);
                mEditor.commit();
            }else if(checkedId==R.id.style_4){
                mQq_sytle=4;
                mEditor.putInt("mQq_sytle",mQq_sytle);
                mEditor.commit();
            }
        }
    }
}
