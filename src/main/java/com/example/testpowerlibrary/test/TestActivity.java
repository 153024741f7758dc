/*
 * Test screen that reads numbers typed into text fields and sends them as byte frames through a
 * power-control object taken from CwBluetoothPower. onCreate binds the views, registers this
 * activity as click listener on the four buttons, then fetches the control. onClick picks a frame
 * by button id, parses that frame's fields and passes a 20-byte array to customMethod, always
 * under the name "ALARM_ON". The first byte of each frame depends on the button (3, 5, 6 or 7);
 * the rest holds the parsed values in field order, padded with zeros.
 */
package com.example.testpowerlibrary.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;
import com.example.testpowerlibrary.R;

public class TestActivity extends Activity implements View.OnClickListener {
/**
 * Set in onCreate after initView and used by every branch of onClick; all frames go out through
 * its customMethod.
 */
private SyretixPowerControl  builwinPowerControl;

    /**
     * Inputs for the set_time frame, sent in this order after the lead byte 5.
     */
    private EditText year,month,day,hour,minute,week;

    /**
     * Only these four buttons get this activity as listener; onClick tells them apart by view id.
     */
    private Button mButton_alarm,mButton_settime,mButton_qq,mButton_reset;

    /**
     * Three alarm slots of six fields each; per slot the frame carries switch, on hour, on minute,
     * off hour, off minute, week, in that order.
     */
    private EditText h_on_1,m_on_1,h_off_1,m_off_1,week_1,switch_1;
    private EditText h_on_2,m_on_2,h_off_2,m_off_2,week_2,switch_2;
    private EditText h_on_3,m_on_3,h_off_3,m_off_3,week_3,switch_3;

    /**
     * Inputs for the set_time_qq frame, sent after the lead byte 6 in the order switch, on hour,
     * on minute, off hour, off minute, week.
     */
    private EditText swith_qq,hour_on,minute_on,hour_off,minute_off,week_style_qq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();

        // Fetched after the views exist; clicks can only reach onClick once onCreate has returned,
        // so the field is assigned by then.
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();


    }

    /**
     * Looks up every input and button in the activity_test layout, so it must run after
     * setContentView; the casts assume each id is an EditText or Button there.
     */
    private  void initView(){
        mButton_reset= (Button) findViewById(R.id.reset);
        mButton_reset.setOnClickListener(this);
        swith_qq= (EditText) findViewById(R.id.swith_qq);
        hour_on= (EditText) findViewById(R.id.hour_on_qq);
        minute_on= (EditText) findViewById(R.id.minute_on_qq);
        hour_off= (EditText) findViewById(R.id.hour_off_qq);
        minute_off= (EditText) findViewById(R.id.minute_off_qq);
        week_style_qq= (EditText) findViewById(R.id.week_style_qq);
        mButton_qq= (Button) findViewById(R.id.set_time_qq);
        mButton_qq.setOnClickListener(this);

        year= (EditText) findViewById(R.id.year);
        month= (EditText) findViewById(R.id.month);
        day= (EditText) findViewById(R.id.day);
        hour= (EditText) findViewById(R.id.hour);
        minute= (EditText) findViewById(R.id.minute);
        week= (EditText) findViewById(R.id.week);
        mButton_settime= (Button) findViewById(R.id.set_time);
        mButton_settime.setOnClickListener(this);


        switch_1= (EditText) findViewById(R.id.alram_1_switch);
        h_on_1= (EditText) findViewById(R.id.hour_on_1);
        m_on_1= (EditText) findViewById(R.id.minute_on_1);
        h_off_1= (EditText) findViewById(R.id.hour_off_1);
        m_off_1= (EditText) findViewById(R.id.minite_off_1);
        week_1= (EditText) findViewById(R.id.week_style_1);

        switch_2= (EditText) findViewById(R.id.alram_2_switch);
        h_on_2= (EditText) findViewById(R.id.hour_on_2);
        m_on_2= (EditText) findViewById(R.id.minute_on_2);
        h_off_2= (EditText) findViewById(R.id.hour_off_2);
        m_off_2= (EditText) findViewById(R.id.minite_off_2);
        week_2= (EditText) findViewById(R.id.week_style_2);

        switch_3= (EditText) findViewById(R.id.alram_3_switch);
        h_on_3= (EditText) findViewById(R.id.hour_on_3);
        m_on_3= (EditText) findViewById(R.id.minute_on_3);
        h_off_3= (EditText) findViewById(R.id.hour_off_3);
        m_off_3= (EditText) findViewById(R.id.minite_off_3);
        week_3= (EditText) findViewById(R.id.week_style_3);

        mButton_alarm= (Button) findViewById(R.id.set_alarm);
        mButton_alarm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch parses its fields with Integer.parseInt. An empty or non-numeric field
        // throws NumberFormatException before customMethod runs, so nothing is sent and a
        // toast asks for numbers.
        try {
            // Parsing runs slot by slot in field order, so the first empty or non-numeric field
            // stops the branch and no later field is read.
            if (v.getId()==R.id.set_alarm){

                int switch_1_value=Integer.parseInt(switch_1.getText().toString().trim());
                int h_on_1_value=Integer.parseInt(h_on_1.getText().toString().trim());
                int m_on_1_value=Integer.parseInt(m_on_1.getText().toString().trim());
                int h_off_1_value=Integer.parseInt(h_off_1.getText().toString().trim());
                int m_off_1_value=Integer.parseInt(m_off_1.getText().toString().trim());
                int week_1_value=Integer.parseInt(week_1.getText().toString().trim());

                int switch_2_value=Integer.parseInt(switch_2.getText().toString().trim());
                int h_on_2_value=Integer.parseInt(h_on_2.getText().toString().trim());
                int m_on_2_value=Integer.parseInt(m_on_2.getText().toString().trim());
                int h_off_2_value=Integer.parseInt(h_off_2.getText().toString().trim());
                int m_off_2_value=Integer.parseInt(m_off_2.getText().toString().trim());
                int week_2_value=Integer.parseInt(week_2.getText().toString().trim());

                int switch_3_value=Integer.parseInt(switch_3.getText().toString().trim());
                int h_on_3_value=Integer.parseInt(h_on_3.getText().toString().trim());
                int m_on_3_value=Integer.parseInt(m_on_3.getText().toString().trim());
                int h_off_3_value=Integer.parseInt(h_off_3.getText().toString().trim());
                int m_off_3_value=Integer.parseInt(m_off_3.getText().toString().trim());
                int week_3_value=Integer.parseInt(week_3.getText().toString().trim());

                // Frame of 20 bytes: lead byte 3, eighteen slot values, trailing 0. Each cast
                // keeps only the low 8 bits, so a typed 300 is sent as 0x2C and a typed -1 as
                // 0xFF.
                builwinPowerControl.customMethod("ALARM_ON",new byte[]{3,(byte)switch_1_value,(byte)h_on_1_value,(byte)m_on_1_value,
                        (byte)h_off_1_value,(byte)m_off_1_value,(byte)week_1_value,
                        (byte)switch_2_value,(byte)h_on_2_value,(byte)m_on_2_value,
                        (byte)h_off_2_value,(byte)m_off_2_value,(byte)week_2_value,
                        (byte)switch_3_value,(byte)h_on_3_value,(byte)m_on_3_value,
                        (byte)h_off_3_value,(byte)m_off_3_value,(byte)week_3_value,
                        0});
            }else if (v.getId()==R.id.set_time){

                // A year, like every other field, is narrowed to one byte below, so only its low 8
                // bits reach the frame.
                int year_value=Integer.parseInt(year.getText().toString().trim());
                int month_value=Integer.parseInt(month.getText().toString().trim());
                int day_value=Integer.parseInt(day.getText().toString().trim());
                int hour_value=Integer.parseInt(hour.getText().toString().trim());
                int minute_value=Integer.parseInt(minute.getText().toString().trim());
                int week_value=Integer.parseInt(week.getText().toString().trim());
                    // Same 20-byte length as the alarm frame: lead byte 5, six values, then
                    // thirteen zeros.
                    builwinPowerControl.customMethod("ALARM_ON",new byte[]{5,(byte)year_value,(byte)month_value,(byte)day_value,(byte)hour_value,(byte)minute_value,(byte)week_value,
                            0,0,0,
                            0,0,0,
                            0,0,0,
                            0,0,0,
                            0});
            }else if (v.getId()==R.id.set_time_qq){
                // A click with an id none of the branches match sends nothing.
                int swith_value=Integer.parseInt(swith_qq.getText().toString().trim());
                int hour_on_qq=Integer.parseInt(hour_on.getText().toString().trim());
                int minute_on_qq=Integer.parseInt(minute_on.getText().toString().trim());
                int hour_off_qq=Integer.parseInt(hour_off.getText().toString().trim());
                int minute_off_qq=Integer.parseInt(minute_off.getText().toString().trim());
                int week_value=Integer.parseInt(week_style_qq.getText().toString().trim());
                // Lead byte 6 and six values, zero-padded to 20 bytes like the other frames.
                builwinPowerControl.customMethod("ALARM_ON",new byte[]{6,(byte)swith_value,(byte)hour_on_qq,(byte)minute_on_qq,(byte)hour_off_qq,(byte)minute_off_qq,(byte)week_value,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0});
            }else if (v.getId()==R.id.reset){
                // The reset frame reads no fields and cannot fail parsing: lead byte 7 followed by
                // nineteen zeros, 20 bytes in all.
                builwinPowerControl.customMethod("ALARM_ON",new byte[]{7,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0,0,0,
                        0});
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入数字", Toast.LENGTH_SHORT).show();
        }
    }
}
