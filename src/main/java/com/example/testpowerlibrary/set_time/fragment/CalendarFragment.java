/*
 * Shows a calendar for choosing a date. It first commits today's year, month and day to the
 * SetTime preferences, then stages a weekday number for that date. Each date the user picks
 * overwrites those values in one shared editor, along with its weekday. Nothing picked reaches
 * storage until the set_date image is tapped. That tap commits everything and replaces this
 * fragment in fl_content with TimeFragment.
 */
package com.example.testpowerlibrary.set_time.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.testpowerlibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends Fragment {
    ImageView mButton;
    /**
     * One editor serves the whole fragment, so puts from initData and from the date listener pile
     * up in it until the button commits them.
     */
    SharedPreferences.Editor mEditor;
    SharedPreferences mPreferences;
    private RelativeLayout mContent;
    CalendarView mCalendarView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =getLayoutInflater().inflate(R.layout.fragment_calendar,null);
        initData( );
        initView( view );
        return view;
    }
    private void initData(){
            Calendar calendar = Calendar.getInstance();
            // Today's date is committed first, so the year, month and day keys exist even if the
            // user never picks a day.
            mPreferences = getContext().getSharedPreferences("SetTime", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            mEditor.putInt("year", calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so adding 1 stores 1 to 12; March, reported as 2, is
            // stored as 3.
            mEditor.putInt("month", calendar.get(Calendar.MONTH) + 1);
            mEditor.putInt("dayOfMonth", calendar.get(Calendar.DAY_OF_MONTH));
            mEditor.commit();


        int mYear = mPreferences.getInt("year",0);
        int mMonth = mPreferences.getInt("month",0);
        int mDayOfMonth = mPreferences.getInt("dayOfMonth",0);
        //获取日历对象
        Calendar calender = Calendar.getInstance();
        //定义日期格式
        String currTime = mYear+ "-" + mMonth + "-" + mDayOfMonth + "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            calender.setTime(format.parse(currTime));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a Wednesday gives 4, which the
            // chain below turns into 3.
            int weeks = calender.get(Calendar.DAY_OF_WEEK);
            Log.e("weedtest",String.valueOf(weeks));

            // 周日为 7，周一至周六为 1-6
            if(weeks==1){
                weeks=7;}
            else if(weeks==2){
                weeks=1;}
            else if(weeks==3){
                weeks=2;}
            else if(weeks==4){
                weeks=3;}
            else if(weeks==5){
                weeks=4;}
            else if(weeks==6){
                weeks=5;}
            else if(weeks==7){
                weeks=6;}
            // Only staged in the editor; it reaches storage when the set_date handler commits.
            mEditor.putInt("dayOfWeek", weeks);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    private void initView(View view){
        mCalendarView=(CalendarView) view.findViewById(R.id.calendarview);
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                mEditor.putInt("year", year);
                // The listener's month is also 0-based, so it gets the same +1 as in initData.
                mEditor.putInt("month", month + 1);
                mEditor.putInt("dayOfMonth", dayOfMonth);

                Calendar calender = Calendar.getInstance();
                //定义日期格式
                String currTime = year + "-" + (month+1) + "-" + dayOfMonth + "";
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    calender.setTime(format.parse(currTime));
                    int weeks = calender.get(Calendar.DAY_OF_WEEK);
                    Log.e("weedtest",String.valueOf(weeks));

                    if(weeks==1){
                        weeks=7;}
                    else if(weeks==2){
                        weeks=1;}
                    else if(weeks==3){
                        weeks=2;}
                    else if(weeks==4){
                        weeks=3;}
                    else if(weeks==5){
                        weeks=4;}
                    else if(weeks==6){
                        weeks=5;}
                    else if(weeks==7){
                        weeks=6;}
                    // Staged alongside the picked date and overwritten by every later pick, so the
                    // last selected day wins.
                    mEditor.putInt("dayOfWeek", weeks);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        mButton= (ImageView) view.findViewById(R.id.set_date);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits whatever is staged, either the picked date or today's date, together
                // with its weekday, before the next screen reads it.
                mEditor.commit();
                // Swaps the same activity container to the time step, again without a back stack
                // entry.
                getFragmentManager().beginTransaction().replace(R.id.fl_content,new TimeFragment()).commit();
            }
        });
    }
}
