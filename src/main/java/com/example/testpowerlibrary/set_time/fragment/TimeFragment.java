/*
 * Stages the current hour and minute in the SetTime preferences, and updates them whenever the
 * TimePicker changes. The set_time button commits them and replaces this fragment in fl_content
 * with ShowtimeFragment.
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
import android.widget.TimePicker;

import com.example.testpowerlibrary.R;

import java.util.Calendar;

public class TimeFragment extends Fragment {
    private TimePicker mTimePicker;
    private Button mButton;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =getLayoutInflater().inflate(R.layout.fragment_time,null);
        initData();
        initView(view);

        return view;
    }
    private void initData(){
        mPreferences = getContext().getSharedPreferences("SetTime", Context.MODE_PRIVATE);
        // This editor is separate from CalendarFragment's, which had already committed the date
        // before this screen opened.
        mEditor = mPreferences.edit();
        Calendar calendar=Calendar.getInstance();
        // Staged, not committed, so if the picker is never touched the time at which this view was
        // created is what gets saved.
        mEditor.putInt("hourOfDay",calendar.get(Calendar.HOUR_OF_DAY));
        mEditor.putInt("minute",calendar.get(Calendar.MINUTE));
    }
    private void initView(View view){
        mTimePicker=(TimePicker) view.findViewById(R.id.time_picker);

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay is always 0 to 23, whatever display mode the picker uses.
                mEditor.putInt("hourOfDay",hourOfDay);
                mEditor.putInt("minute",minute);
            }
        });
        mButton= (Button) view.findViewById(R.id.set_time);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The commit must come before the replace, because ShowtimeFragment reads these
                // values from preferences when it builds its view.
                mEditor.commit();
                getFragmentManager().beginTransaction().replace(R.id.fl_content,new ShowtimeFragment()).commit();
            }
        });
    }

}
