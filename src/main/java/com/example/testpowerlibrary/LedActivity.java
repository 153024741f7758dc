/*
 * Screen with three seek bars and a button. Each click reads the bars and sends one five-byte
 * colour command through the power SDK's named write.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.syretix.power.cwpower.CwBluetoothPower;

/**
 * 灯光：选择红、绿、蓝三色的亮度，通过CUSTOMLED发送颜色命令 {2, R, G, B, 0}
 */
public class LedActivity extends Activity implements View.OnClickListener {

    private static final String CUSTOMLED = "CUSTOMLED";
    private SeekBar red, green, blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led);
        red = (SeekBar) findViewById(R.id.led_red);
        green = (SeekBar) findViewById(R.id.led_green);
        blue = (SeekBar) findViewById(R.id.led_blue);
        Button set = (Button) findViewById(R.id.set_led);
        set.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Needs a passed handshake, so that getPowerControl() is non-null, and a write registered
        // under CUSTOMLED through addWrite; otherwise customMethod throws IllegalStateException.
        // The (byte) cast keeps the low 8 bits, so a progress of 200 goes out as 0xC8.
        CwBluetoothPower.getInstance().getPowerControl().customMethod(CUSTOMLED, new byte[]{2,
                (byte) red.getProgress(), (byte) green.getProgress(), (byte) blue.getProgress(), 0});
    }
}
