/*
 * Lets the user switch the device's boot sound on or off and send that choice to the device. The
 * choice is kept as 0 (off) or 1 (on) under mSwitch_boot_voise in the boot_voise preferences, read
 * once in initData before initView draws the matching state. Tapping the visible on or off image
 * flips the state and saves it at once, but the device learns of it only when Set is pressed.
 */
package com.example.testpowerlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

public class BootVoiseActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView mOn;
    ImageView mOff;
    Button mSet;
    ImageView mBg;
    ImageView mCancle;
    private ImageView mBg_on;
    RelativeLayout mLayout;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Expected to be 0 or 1; any other stored value matches neither branch in initView, so no
     * state is applied.
     */
    int mSwitch_boot_voise;
    private SyretixPowerControl builwinPowerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_voise);
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        initData();
        initView();
    }

    private void initData() {
        mPreferences = getSharedPreferences("boot_voise", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mSwitch_boot_voise = mPreferences.getInt("mSwitch_boot_voise", 0);
    }

    private void initView() {
        mOn = (ImageView) findViewById(R.id.on);
        mOff = (ImageView) findViewById(R.id.off);
        mSet = (Button) findViewById(R.id.set);
        mLayout = (RelativeLayout) findViewById(R.id.rl_2);
        mBg = (ImageView) findViewById(R.id.bg);
        mBg_on = (ImageView) findViewById(R.id.bg_on);
        mCancle = (ImageView) findViewById(R.id.cancle);

        mCancle.setOnClickListener(this);
        mSet.setOnClickListener(this);
        mOn.setOnClickListener(this);
        mOff.setOnClickListener(this);

        if (mSwitch_boot_voise == 0) {
            mBg.setBackgroundResource(R.drawable.bg_bootviose_off);
            mOn.setVisibility(View.GONE);
            mOff.setVisibility(View.VISIBLE);
        } else if (mSwitch_boot_voise == 1) {
            mBg_on.setBackgroundResource(R.drawable.bg_bootvoise_on);
            mOn.setVisibility(View.VISIBLE);
            mOff.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The visible image shows the current state, so tapping on switches to off (0) and tapping
        // off switches to on (1).
        if (v.getId() == R.id.on) {
            mOn.setVisibility(View.GONE);
            mOff.setVisibility(View.VISIBLE);
            mBg.setVisibility(View.VISIBLE);
            mBg_on.setVisibility(View.GONE);
            mBg.setBackgroundResource(R.drawable.bg_bootviose_off);
            mSwitch_boot_voise = 0;
            mEditor.putInt("mSwitch_boot_voise", mSwitch_boot_voise);
            // commit writes synchronously, so the choice is saved even if the screen closes right
            // after.
            mEditor.commit();
        } else if (v.getId() == R.id.off) {
            mOn.setVisibility(View.VISIBLE);
            mOff.setVisibility(View.GONE);
            mBg.setVisibility(View.GONE);
            mBg_on.setVisibility(View.VISIBLE);
            mBg_on.setBackgroundResource(R.drawable.bg_bootvoise_on);
            mSwitch_boot_voise = 1;
            mEditor.putInt("mSwitch_boot_voise", mSwitch_boot_voise);
            mEditor.commit();
        } else if (v.getId() == R.id.cancle) {
            finish();
        } else if (v.getId() == R.id.set) {
            // Sends a fixed 20-byte frame whose second byte carries the current switch value and
            // whose bytes after that are all zero; the toast appears without waiting for any reply
            // from the device.
            builwinPowerControl.customMethod("ALARM_ON", new byte[]{0x08, (byte) mSwitch_boot_voise, 0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00, 0x00,0x00,0x00,0x00,0x00,0x00});
            Toast.makeText(BootVoiseActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
        }
    }
}
