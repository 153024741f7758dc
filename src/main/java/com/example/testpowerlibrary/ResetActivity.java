/*
 * Shows one button that sends a 20-byte customMethod("ALARM_ON") command whose first byte is 7 and
 * whose other 19 bytes are zero. The controller is assigned after the listener is attached; this
 * works because the handler reads the field only when clicked, and clicks are delivered only after
 * onCreate returns.
 */
package com.example.testpowerlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

public class ResetActivity extends AppCompatActivity {
    private Button mButton;
    private SyretixPowerControl builwinPowerControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        mButton = (Button) findViewById(R.id.button_reset);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Command type 7, then 19 zero bytes, giving the same 20-byte length as the type-6
                // command.
                builwinPowerControl.customMethod("ALARM_ON", new byte[]{
                        7,//命令类型
                        0x00,
                        0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
                });
                Toast.makeText(ResetActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });
        builwinPowerControl= CwBluetoothPower.getInstance().getPowerControl();
    }
}
