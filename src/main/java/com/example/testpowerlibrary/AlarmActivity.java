/*
 * Shows up to three alarm clocks of the connected power device in a list and lets the user add or
 * delete them. Rows arrive only through the ALARM_CONTENT broadcast, whose receiver appends each
 * serialized map to the shared list that the adapter draws. Adding and deleting send a command
 * through the power control, clear the list and ask for the clock list again, so the list is
 * refilled only by later broadcasts. onCreate also pushes the phone's current time to the device.
 * The receiver is registered in onCreate and unregistered in onDestroy, so those two calls must
 * stay paired.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 闹钟
 */
public class AlarmActivity extends Activity {
    private ListView alarm_list;
    private AlarmListAdapter alarmListAdapter;
    private Button add_alarm;
    private SyretixPowerControl builwinPowerControl;
    /**
     * Position of the row last long-pressed; dialog2 reads it, and onItemLongClick always sets it
     * before opening that dialog.
     */
    private int index = 1;
    private int alarm_hour;
    private int alarm_minute;
    private int alarm_year;
    private int alarm_month;
    private int alarm_day;

    /**
     * Each row is a map read by key: "index" is the device's clock number, "hour" and "minute" are
     * shown as the time, and "repeat" must hold a List<Integer> or getView fails.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private final BroadcastReceiver mAlarmrceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "ALARM_CONTENT")) {
                HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("ALARM_CONTENT");
                // Rows past the third are dropped silently, so the list never holds more than
                // three; a repeated row is not detected and still counts toward the three.
                if (list.size() < 3) {
                    list.add(map);
                    alarmListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // Registered through the app helper so other apps cannot reach this receiver; onDestroy
        // unregisters it on this same activity.
        CwApplication.registerAppReceiver(this, mAlarmrceiver, makeMainIntentFilter());
        add_alarm = (Button) findViewById(R.id.add_alarm);
        alarm_list = (ListView) findViewById(R.id.alarm_list);
        alarmListAdapter = new AlarmListAdapter();
        alarm_list.setAdapter(alarmListAdapter);
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        builwinPowerControl.getClockList();
        Time localTime = new Time();
        localTime.setToNow();
        // Time.month runs 0 to 11 and is sent as 1 to 12, so index 2 goes out as 3; the year is
        // sent minus 2000, which fits two digits for years 2000 to 2099; weekDay counts from
        // Sunday as 0.
        builwinPowerControl.setTime(localTime.year - 2000, localTime.month + 1, localTime.monthDay, localTime.hour, localTime.minute, localTime.second, localTime.weekDay);
        add_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1();
            }
        });
        alarm_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position is zero-based; returning false leaves the long press unconsumed.
                index = position;
                dialog2();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAlarmrceiver);
    }

    private IntentFilter makeMainIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ALARM_CONTENT");
        return intentFilter;
    }

    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<Integer> repeat = new ArrayList<>();
                // The new clock takes the lowest number no listed row holds, so after deleting
                // clock 2 of 1, 2 and 3 it is 2.
                List<String> taken = new ArrayList<>();
                for (HashMap<String, Object> row : list) {
                    taken.add(row.get("index") + "");
                }
                int clock = 1;
                // Numbers are compared as strings because row values are plain Objects, so an
                // index stored as the Integer 2 or as the String "2" both block clock 2.
                while (taken.contains(clock + "")) {
                    clock++;
                }
                // Only the clock number varies; every other argument is fixed, and the repeat list
                // is always empty here.
                builwinPowerControl.setClock(clock, 1, 11, 12, repeat, 0, 1, 0.0);

                builwinPowerControl.getClockList();
                // Clearing drops the stale rows; the receiver is the only code that adds rows, so
                // the list stays empty until new ALARM_CONTENT broadcasts arrive.
                list.clear();
                alarmListAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void dialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // Shows the pressed row as a one-based number, so position 0 displays 1.
        builder.setMessage("" + (index + 1));
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the clock number stored in the row, not by list position: after clock
                // 2 is deleted, the row at position 1 holds clock 3. The row must be read before
                // list.clear() below empties it.
                builwinPowerControl.deleteClock(Integer.parseInt(list.get(index).get("index") + ""));
                list.clear();
                alarmListAdapter.notifyDataSetChanged();
                builwinPowerControl.getClockList();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private class AlarmListAdapter extends BaseAdapter {
        private LayoutInflater mInflator;

        public AlarmListAdapter() {
            super();
            mInflator = AlarmActivity.this.getLayoutInflater();
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_alarm, null);
                holder = new ViewHolder();
                holder.alarm_time = (TextView) view.findViewById(R.id.alarm_time);
                holder.alarm_repart = (TextView) view.findViewById(R.id.alarm_repart);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Values are joined as stored, without padding, so hour 7 and minute 5 display as 7:5.
            holder.alarm_time.setText(list.get(position).get("hour") + ":" + list.get(position).get("minute"));
            String str = "";
            // Repeat values are concatenated with no separator, so [1, 3, 5] shows as 135 and an
            // empty list shows as an empty string.
            for (int i = 0; i < ((List<Integer>) list.get(position).get("repeat")).size(); i++) {
                str += ((List<Integer>) list.get(position).get("repeat")).get(i);
            }
            holder.alarm_repart.setText(str);
            return view;
        }
    }
    static class ViewHolder {
        TextView alarm_time;
        TextView alarm_repart;
    }
}
