/*
 * Edits the start and end times and one of four styles for the first alarm, kept in the private
 * preferences file "alarm_1" under keys ending in _1. onCreate builds the views, then loads the
 * saved values into the two labels and the radio group. The time dialogs and the style listener
 * only put values into one shared editor. Save commits all of them at once and returns to
 * AlarmActivity_JCIT; Cancel finishes without a commit, so the pending edits are not stored.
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

public class AlarmSetActivity_1 extends Activity implements View.OnClickListener {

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
     * These hold the last time picked in each dialog. The dialogs never read them back and start
     * from the committed preferences instead.
     */
    private int mHour_on = 0;//默认时间
    private int mMinute_on = 0;
    private int mHour_off = 0;
    private int mMinute_off = 0;

    /**
     * Mirrors the checked radio button as 1 to 4. The value stored under "mAlarm_1_sytle" is what
     * initData reads on the next launch.
     */
    private int mAlarm_1_sytle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the labels and the radio group
        // that it looks up.
        initView();
        initData();
    }

    private void initData() {
        mPreferences = getSharedPreferences("alarm_1", MODE_PRIVATE);
        // Both dialogs and the style listener share this one editor. Nothing put into it reaches
        // storage until Save calls commit.
        mEditor = mPreferences.edit();

        int hour_on = mPreferences.getInt("hour_on_1", 0);
        int minute_on = mPreferences.getInt("minute_on_1", 0);
        int hour_off = mPreferences.getInt("hour_off_1", 0);
        int minute_off = mPreferences.getInt("minute_off_1", 0);
        // An absent key gives style 1, which matches the default check set in initView.
        int alarm_1_sytle = mPreferences.getInt("mAlarm_1_sytle", 1);

        // Minutes are not zero-padded, so 9:05 shows as "9 : 5".
        mPicktime_start.setText(hour_on + " : " + minute_on);
        mPicktime_end.setText(hour_off + " : " + minute_off);

        // Checking a button here fires MyOncheckChangeListener, which puts the same style back
        // into the editor. A stored value outside 1 to 4 leaves the style_1 check from initView in
        // place.
        if (alarm_1_sytle == 1) {
            mRadioGroup.check(R.id.style_1);
        } else if (alarm_1_sytle == 2) {
            mRadioGroup.check(R.id.style_2);
        } else if (alarm_1_sytle == 3) {
            mRadioGroup.check(R.id.style_3);
        } else if (alarm_1_sytle == 4) {
            mRadioGroup.check(R.id.style_4);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_alarm_set);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // The default check is set before the listener is attached, because the listener writes
        // through mEditor, and initData only creates it later.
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
        // Each tap builds a new 24-hour dialog preset from the committed values in mPreferences,
        // not the pending editor values. Until Save, it reopens at the last saved time.
        if (id == R.id.pick_time_start) {
            //时间选择对话框
            mTimePickerDialog_start = new TimePickerDialog(AlarmSetActivity_1.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // A start pick replaces both the start and the suggested end. A later
                            // pick in the end dialog overrides that end again.
                            mHour_on = hourOfDay;
                            mMinute_on = minute;

                            mEditor.putInt("hour_on_1", mHour_on);
                            mEditor.putInt("minute_on_1", mMinute_on);
                            mPicktime_start.setText(mHour_on + " : " + mMinute_on);

                            //选择起始时间后，结束时间默认为起始时间后一分钟
                            int endMinute = (mMinute_on + 1) % 60;
                            // The carry from minute 59 rolls into the hour, and hour 24 wraps to
                            // 0. For 23:59, (59+1)%60 = 0 and (23+1)%24 = 0, giving "0 : 0". For
                            // 10:30 the result is 10:31.
                            int endHour = (mHour_on + (mMinute_on + 1) / 60) % 24;
                            mEditor.putInt("hour_off_1", endHour);
                            mEditor.putInt("minute_off_1", endMinute);
                            mPicktime_end.setText(endHour + " : " + endMinute);
                        }
                    }
                    , mPreferences.getInt("hour_on_1", 0)
                    , mPreferences.getInt("minute_on_1", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_start.show();
        } else if (id == R.id.pick_time_end) {
            //时间选择对话框
            mTimePickerDialog_end = new TimePickerDialog(AlarmSetActivity_1.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mHour_off = hourOfDay;
                            mMinute_off = minute;

                            mEditor.putInt("hour_off_1", mHour_off);
                            mEditor.putInt("minute_off_1", mMinute_off);
                            mPicktime_end.setText(mHour_off + " : " + mMinute_off);
                        }
                    }
                    , mPreferences.getInt("hour_off_1", 0)
                    , mPreferences.getInt("minute_off_1", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_end.show();
        } else if (id == R.id.cancle) {
            // Leaves without calling commit, so every edit put into the editor since onCreate is
            // left unsaved.
            finish();
        } else if (id == R.id.save) {
            // commit writes synchronously, so the new values are already stored before the alarm
            // page is started.
            mEditor.commit();

            //返回闹钟页面
            Intent intent = new Intent(AlarmSetActivity_1.this, AlarmActivity_JCIT.class);
            // With CLEAR_TOP, if AlarmActivity_JCIT is already in the task, the activities above
            // it, this one included, are cleared instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Maps the four style buttons to 1 to 4 and puts that number into the shared editor. Any other
     * id is ignored.
     */
    private class MyOncheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.style_1) {
                mAlarm_1_sytle = 1;
                mEditor.putInt("mAlarm_1_sytle", mAlarm_1_sytle);
            } else if (checkedId == R.id.style_2) {
                mAlarm_1_sytle = 2;
                mEditor.putInt("mAlarm_1_sytle", mAlarm_1_sytle);
            } else if (checkedId == R.id.style_3) {
                mAlarm_1_sytle = 3;
                mEditor.putInt("mAlarm_1_sytle", mAlarm_1_sytle);
            } else if (checkedId == R.id.style_4) {
                mAlarm_1_sytle = 4;
                mEditor.putInt("mAlarm_1_sytle", mAlarm_1_sytle);
            }
        }
    }
}
