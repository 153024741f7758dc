/*
 * Screen that switches the power control object into FM mode and drives its radio: the buttons
 * call last or next channel, search and set-frequency on it, and a broadcast receiver updates the
 * action bar title from the results. onCreate registers the receiver and calls switch_Fm before
 * any button can be pressed, and onDestroy unregisters that receiver. The receiver keeps the
 * latest channel map in a field so that a later search-state broadcast can put the frequency title
 * back.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

import java.util.HashMap;

public class FmActivity extends Activity implements View.OnClickListener {

    private Button fm_last, fm_next,button_search,send_frequency;
    private EditText edit_frequency;
    private SyretixPowerControl builwinPowerControl;
    private TextView fm_content;
    /**
     * Last channel data received with FM_CONTENT; it stays null until the first such broadcast,
     * which is why the search-state branch checks it before reading.
     */
    private HashMap<String, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm);
        CwApplication.registerAppReceiver(this, mFmeceiver, makeMainIntentFilter());
        // The control comes from a shared instance, and switch_Fm runs once per creation so the
        // device is in FM mode before any button sends a command.
        this.builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        this.builwinPowerControl.switch_Fm();
        button_search=(Button) findViewById(R.id.button_search);
        fm_content=(TextView)findViewById(R.id.fm_content);
        fm_last=(Button)findViewById(R.id.fm_last);
        fm_next=(Button)findViewById(R.id.fm_next);
        edit_frequency=(EditText)findViewById(R.id.edit_frequency);
        send_frequency=(Button)findViewById(R.id.send_frequency);
        fm_last.setOnClickListener(this);
        fm_next.setOnClickListener(this);
        send_frequency.setOnClickListener(this);
        // The search button has its own listener; the other three buttons share onClick below,
        // which dispatches on the view id.
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builwinPowerControl.fmSearch();
            }
        });
    }
    /**
     * Only these two actions reach mFmeceiver, and each action string is also the key of the extra
     * the receiver reads.
     */
    private IntentFilter makeMainIntentFilter() {
        IntentFilter ingentfilter = new IntentFilter();
        ingentfilter.addAction("FM_CONTENT");
        ingentfilter.addAction("FM_SEARCH_STATE");
        return ingentfilter;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFmeceiver);
    }

    private final BroadcastReceiver mFmeceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FM_CONTENT")) {
                // The extra is a serializable map whose channelRate value becomes the title, so a
                // value of 98.5 shows as 98.5Mhz.
                map = (HashMap<String, String>) intent.getSerializableExtra("FM_CONTENT");
                getActionBar().setTitle(map.get("channelRate")+"Mhz");
            } else if (action.equals("FM_SEARCH_STATE")) {
                // The value is -1 when the extra is absent. Only 1 shows the search title; every
                // other value shows the last channelRate again, once one has arrived.
                int num = intent.getIntExtra("FM_SEARCH_STATE", -1);
                if (num == 1) {
                    getActionBar().setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd...");
                } else if (map != null) {
                    getActionBar().setTitle(map.get("channelRate")+"Mhz");
                }
            }
        };

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fm_last:
                builwinPowerControl.radioLast();
                break;
            case R.id.fm_next:
                builwinPowerControl.radioNext();
                break;
            case R.id.send_frequency:
                // Empty or non-numeric text sends nothing and asks for a frequency.
                try {
                    // Appending an empty string turns the editable text into a String; input such
                    // as 101.7 becomes the double 101.7, which is passed unchanged to
                    // setFrequency.
                    double f=Double.parseDouble(edit_frequency.getText()+"");
                    builwinPowerControl.setFrequency(f);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请输入频率", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
