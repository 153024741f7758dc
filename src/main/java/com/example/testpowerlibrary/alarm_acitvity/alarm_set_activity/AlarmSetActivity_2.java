/*
 * Edits the start and end times and one of four styles for the second alarm, kept in the private
 * preferences file "alarm_2" under keys ending in _2. onCreate builds the views, then shows the
 * saved times and style. Picks from the dialogs and the radio group go into one shared editor.
 * Only Save commits them and returns to AlarmActivity_JCIT; Cancel finishes and leaves them
 * uncommitted.
 */
package com.example.testpowerlibrary.alarm_acitvity.alarm_set_activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.testpowerlibrary.R;
import com.example.testpowerlibrary.alarm_acitvity.AlarmActivity_JCIT;

public class AlarmSetActivity_2 extends Activity implements View.OnClickListener {

    private TextView mPicktime_start;
    private TextView mPicktime_end;
    private TextView mCancle;
    private TextView mSave;
    private RelativeLayout mAlarm_gone;
    private boolean mIsAlarm_on;
    private boolean mIsAlarm_weekend_on;
    TimePickerDialog mTimePickerDialog_start;
    TimePickerDialog mTimePickerDialog_end;

    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    private RadioGroup mRadioGroup;

    /**
     * These record the most recent dialog picks. Each dialog is preset from mPreferences, not from
     * these fields.
     */
    private int mHour_on = 0;//默认时间
    private int mMinute_on = 0;
    private int mHour_off = 0;
    private int mMinute_off = 0;

    /**
     * Tracks the checked style as 1 to 4. initData reads its stored copy under "mAlarm_2_sytle".
     */
    private int mAlarm_2_sytle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData fills the views that initView finds.
        initView();
        initData();
    }

    private void initData() {
        mPreferences = getSharedPreferences("alarm_2", MODE_PRIVATE);
        // Every change made on this screen is batched in this editor and written only by the
        // commit in the Save branch.
        mEditor = mPreferences.edit();

        int hour_on = mPreferences.getInt("hour_on_2", 0);
        int minute_on = mPreferences.getInt("minute_on_2", 0);
        int hour_off = mPreferences.getInt("hour_off_2", 0);
        int minute_off = mPreferences.getInt("minute_off_2", 0);
        // A missing key yields 1, the same style initView checks by default.
        int alarm_2_sytle = mPreferences.getInt("mAlarm_2_sytle", 1);

        // Times show without zero padding; 7:03 appears as "7 : 3".
        mPicktime_start.setText(hour_on + " : " + minute_on);
        mPicktime_end.setText(hour_off + " : " + minute_off);

        // Each check call below triggers the listener, which puts the same style back into the
        // editor. Values other than 1 to 4 keep the style_1 default.
        if (alarm_2_sytle == 1) {
            mRadioGroup.check(R.id.style_1);
        } else if (alarm_2_sytle == 2) {
            mRadioGroup.check(R.id.style_2);
        } else if (alarm_2_sytle == 3) {
            mRadioGroup.check(R.id.style_3);
        } else if (alarm_2_sytle == 4) {
            mRadioGroup.check(R.id.style_4);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_alarm_set);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // This check runs before the listener exists, since the listener uses mEditor, which is
        // only created in initData.
        mRadioGroup.check(R.id.style_1);
        mRadioGroup.setOnCheckedChangeListener(new MyOncheckChangeListener());

        mPicktime_start = (TextView) findViewById(R.id.pick_time_start);
        mPicktime_end = (TextView) findViewById(R.id.pick_time_end);
        mCancle = (TextView) findViewById(R.id.cancle);
        mSave = (TextView) findViewById(R.id.save);

        mCancle.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mPicktime_start.setOnClickListener(this);
        mPicktime_end.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is rebuilt on every tap in 24-hour mode, preset from committed preferences.
        // Picks that are still pending do not move its starting time.
        if (id == R.id.pick_time_start) {
            //时间选择对话框
            mTimePickerDialog_start = new TimePickerDialog(AlarmSetActivity_2.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Choosing a start also resets the end to one minute later. A later
                            // pick in the end dialog can still change it.
                            mHour_on = hourOfDay;
                            mMinute_on = minute;

                            mEditor.putInt("hour_on_2", mHour_on);
                            mEditor.putInt("minute_on_2", mMinute_on);
                            mPicktime_start.setText(mHour_on + " : " + mMinute_on);

                            //选择起始时间后，结束时间默认为起始时间后一分钟
                            int endMinute = (mMinute_on + 1) % 60;
                            // The minute overflows into the hour, and the hour wraps past 23. For
                            // a start of 23:59 the end is 0:00. For 8:15 the end is 8:16.
                            int endHour = (mHour_on + (mMinute_on + 1) / 60) % 24;
                            mEditor.putInt("hour_off_2", endHour);
                            mEditor.putInt("minute_off_2", endMinute);
                            mPicktime_end.setText(endHour + " : " + endMinute);
                        }
                    }
                    , mPreferences.getInt("hour_on_2", 0)
                    , mPreferences.getInt("minute_on_2", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_start.show();
        } else if (id == R.id.pick_time_end) {
            //时间选择对话框
            mTimePickerDialog_end = new TimePickerDialog(AlarmSetActivity_2.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mHour_off = hourOfDay;
                            mMinute_off = minute;

                            mEditor.putInt("hour_off_2", mHour_off);
                            mEditor.putInt("minute_off_2", mMinute_off);
                            mPicktime_end.setText(mHour_off + " : " + mMinute_off);
                        }
                    }
                    , mPreferences.getInt("hour_off_2", 0)
                    , mPreferences.getInt("minute_off_2", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_end.show();
        } else if (id == R.id.cancle) {
            // No commit happens here, so pending edits are not saved.
            finish();
        } else if (id == R.id.save) {
            // The synchronous commit finishes before the activity switch, so the values are stored
            // first.
            mEditor.commit();

            //返回闹钟页面
            Intent intent = new Intent(AlarmSetActivity_2.this, AlarmActivity_JCIT.class);
            // CLEAR_TOP clears any activities above an existing AlarmActivity_JCIT in the task,
            // including this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Turns the checked button id into style 1 to 4 and queues it in the shared editor. Unknown
     * ids change nothing.
     */
    private class MyOncheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.style_1) {
                mAlarm_2_sytle = 1;
                mEditor.putInt("mAlarm_2_sytle", mAlarm_2_sytle);
            } else if (checkedId == R.id.style_2) {
                mAlarm_2_sytle = 2;
                mEditor.putInt("mAlarm_2_sytle", mAlarm_2_sytle);
            } else if (checkedId == R.id.style_3) {
                mAlarm_2_sytle = 3;
                mEditor.putInt("mAlarm_2_sytle", mAlarm_2_sytle);
            } else if (checkedId == R.id.style_4) {
                mAlarm_2_sytle = 4;
                mEditor.putInt("mAlarm_2_sytle", mAlarm_2_sytle);
            }
        }
    }
}
