/*
 * Hosts the date-and-time setting flow. It shows a layout with the fl_content container and puts a
 * CalendarFragment there, which later steps replace in turn.
 */
package com.example.testpowerlibrary.set_time;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.example.testpowerlibrary.R;
import com.example.testpowerlibrary.set_time.fragment.CalendarFragment;

public class TimeSetActivity extends FragmentActivity {
    private FrameLayout mLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_set);
        mLayout= (FrameLayout) findViewById(R.id.fl_content);
        CalendarFragment calendarFragment =new CalendarFragment();

        // No back stack entry is added, so Back leaves the activity rather than returning to an
        // earlier step.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content,calendarFragment).commit();

    }
}
