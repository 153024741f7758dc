/*
 * Final step of the flow. It reads the date and time committed under SetTime and shows them as
 * text. When a key is missing, it uses 0 for the date and time fields and 1 for the weekday. Save
 * sends those values to the power device as an ALARM_ON custom command through the control object
 * from CwBluetoothPower. Back finishes the hosting activity.
 */
package com.example.testpowerlibrary.set_time.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;
import com.example.testpowerlibrary.R;

public class ShowtimeFragment extends Fragment {
    SyretixPowerControl mSyretixPowerControl;
    SharedPreferences.Editor mEditor;
    SharedPreferences mPreferences;
    private String mTime;
    Button mButton;
    TextView mTextView;
    private int mYear,mMonth,mDayOfMonth,mHourOfDay,mMinute,mDayOfWeek;
    private TextView mSave;
    private ImageView mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =getLayoutInflater().inflate(R.layout.fragment_showtime,null);
        initData();
        initView(view);
        return view;
    }
    private void initData(){
        // The control object comes from the CwBluetoothPower singleton and is fetched each time
        // the view is created.
        mSyretixPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        mPreferences = getContext().getSharedPreferences("SetTime", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mYear = mPreferences.getInt("year",0);
        mMonth = mPreferences.getInt("month",0);
        mDayOfMonth = mPreferences.getInt("dayOfMonth",0);
        mHourOfDay = mPreferences.getInt("hourOfDay",0);
        mMinute = mPreferences.getInt("minute",0);
        mDayOfWeek = mPreferences.getInt("dayOfWeek",1);
        // Minutes are not padded, so a time of nine past five minutes shows as 9:5.
        mTime = ""+mYear+"年"+mMonth+"月"+mDayOfMonth+"日"+"  "+mHourOfDay+":"+mMinute+"";
    }
    private void initView(View view){
        mTextView=(TextView) view.findViewById(R.id.time);
        mButton=(Button) view.findViewById(R.id.save);

        mBack=(ImageView) view.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity rather than just this fragment, ending the
                // flow.
                getActivity().finish();
            }
        });

        mTextView.setText(mTime);
        // Looks up the same save view as above; the second lookup returns the same Button.
        mButton= (Button) view.findViewById(R.id.save);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is 20 bytes: a fixed leading byte, then year, month, day, hour,
                // minute and weekday each cast to byte, then zeros.
                mSyretixPowerControl.customMethod("ALARM_ON",
                        new byte[]{0x05, (byte) mYear, (byte) mMonth, (byte) mDayOfMonth,
                                (byte) mHourOfDay, (byte) mMinute, (byte) mDayOfWeek, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,  0x00, 0x00, 0x00, 0x00,  0x00, 0x00});
                // Shown as soon as customMethod returns.
                Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
