/*
 * Edits the start and end times and one of four styles for the third alarm, kept in the private
 * preferences file "alarm_3" under keys ending in _3. onCreate sets up the views, then loads the
 * stored times and style. Dialog picks and style changes accumulate in one shared editor. Save
 * commits them and goes back to AlarmActivity_JCIT, while Cancel finishes without committing.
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

public class AlarmSetActivity_3 extends Activity implements View.OnClickListener {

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
     * These hold the latest picks. The dialogs are preset from mPreferences instead of from these
     * fields.
     */
    private int mHour_on = 0;//默认时间
    private int mMinute_on = 0;
    private int mHour_off = 0;
    private int mMinute_off = 0;

    /**
     * Holds the checked style as 1 to 4. It is stored under "mAlarm_3_sytle".
     */
    private int mAlarm_3_sytle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView has to come first, since initData writes into the views that it finds.
        initData();
    }

    private void initData() {
        mPreferences = getSharedPreferences("alarm_3", MODE_PRIVATE);
        // One editor collects every change on this screen until the Save branch commits it.
        mEditor = mPreferences.edit();

        int hour_on = mPreferences.getInt("hour_on_3", 0);
        int minute_on = mPreferences.getInt("minute_on_3", 0);
        int hour_off = mPreferences.getInt("hour_off_3", 0);
        int minute_off = mPreferences.getInt("minute_off_3", 0);
        // The default here is 0, which matches no branch below. On first run, the group keeps the
        // style_1 check from initView, and no style is put into the editor.
        int alarm_3_sytle = mPreferences.getInt("mAlarm_3_sytle", 0);

        // No zero padding: 6:08 shows as "6 : 8".
        mPicktime_start.setText(hour_on + " : " + minute_on);
        mPicktime_end.setText(hour_off + " : " + minute_off);

        // A check call below fires the listener, which queues the same style in the editor again.
        if (alarm_3_sytle == 1) {
            mRadioGroup.check(R.id.style_1);
        } else if (alarm_3_sytle == 2) {
            mRadioGroup.check(R.id.style_2);
        } else if (alarm_3_sytle == 3) {
            mRadioGroup.check(R.id.style_3);
        } else if (alarm_3_sytle == 4) {
            mRadioGroup.check(R.id.style_4);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_alarm_set);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // This check is placed before the listener is attached, because the listener writes
        // through mEditor, which initData creates afterwards.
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
        // A fresh 24-hour dialog is built per tap, preset from the committed preferences. Pending
        // picks are ignored until Save.
        if (id == R.id.pick_time_start) {
            //时间选择对话框
            mTimePickerDialog_start = new TimePickerDialog(AlarmSetActivity_3.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // The start pick overwrites the end with a value one minute later. The
                            // end dialog can override it afterwards.
                            mHour_on = hourOfDay;
                            mMinute_on = minute;

                            mEditor.putInt("hour_on_3", mHour_on);
                            mEditor.putInt("minute_on_3", mMinute_on);
                            mPicktime_start.setText(mHour_on + " : " + mMinute_on);

                            //选择起始时间后，结束时间默认为起始时间后一分钟
                            int endMinute = (mMinute_on + 1) % 60;
                            // Minute 59 carries into the hour, and hour 24 wraps to 0. A start of
                            // 23:59 gives an end of 0:00, and a start of 14:20 gives 14:21.
                            int endHour = (mHour_on + (mMinute_on + 1) / 60) % 24;
                            mEditor.putInt("hour_off_3", endHour);
                            mEditor.putInt("minute_off_3", endMinute);
                            mPicktime_end.setText(endHour + " : " + endMinute);
                        }
                    }
                    , mPreferences.getInt("hour_on_3", 0)
                    , mPreferences.getInt("minute_on_3", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_start.show();
        } else if (id == R.id.pick_time_end) {
            //时间选择对话框
            mTimePickerDialog_end = new TimePickerDialog(AlarmSetActivity_3.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        //用户点击了确定按钮时回调此方法
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mHour_off = hourOfDay;
                            mMinute_off = minute;

                            mEditor.putInt("hour_off_3", mHour_off);
                            mEditor.putInt("minute_off_3", mMinute_off);
                            mPicktime_end.setText(mHour_off + " : " + mMinute_off);
                        }
                    }
                    , mPreferences.getInt("hour_off_3", 0)
                    , mPreferences.getInt("minute_off_3", 0)
                    , true);
            //调用TimePickerDialog的show()可把时间选择对话框显示出来
            mTimePickerDialog_end.show();
        } else if (id == R.id.cancle) {
            // Finishing without commit leaves every queued edit unsaved.
            finish();
        } else if (id == R.id.save) {
            // commit runs synchronously, so storage is updated before AlarmActivity_JCIT is
            // started.
            mEditor.commit();

            //返回闹钟页面
            Intent intent = new Intent(AlarmSetActivity_3.this, AlarmActivity_JCIT.class);
            // If AlarmActivity_JCIT is already in the task, CLEAR_TOP removes the activities above
            // it, including this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Converts the checked button into style 1 to 4 and queues it in the shared editor. Other ids
     * are ignored.
     */
    private class MyOncheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.style_1) {
                mAlarm_3_sytle = 1;
                mEditor.putInt("mAlarm_3_sytle", mAlarm_3_sytle);
            } else if (checkedId == R.id.style_2) {
                mAlarm_3_sytle = 2;
                mEditor.putInt("mAlarm_3_sytle", mAlarm_3_sytle);
            } else if (checkedId == R.id.style_3) {
                mAlarm_3_sytle = 3;
                mEditor.putInt("mAlarm_3_sytle", mAlarm_3_sytle);
            } else if (checkedId == R.id.style_4) {
                mAlarm_3_sytle = 4;
                mEditor.putInt("mAlarm_3_sytle", mAlarm_3_sytle);
            }
        }
    }
}
