/*
 * Turns accelerometer shakes into setShake commands carrying the mode picked in the radio group. A
 * reading counts as a shake when any axis reaches a magnitude of 12, and at most one command is
 * sent per 800 ms. The sensor listener is registered in onResume and removed in onPause and
 * onDestroy.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

public class ShakeActivity extends Activity  implements SensorEventListener {

    private SyretixPowerControl builwinPowerControl;
    private SensorManager mSensorManager;
    private RadioGroup shake_model;
    /**
     * Updated only by the radio listener; ids other than the three handled keep the previous mode.
     */
    private int current_model = 1;//1 下一首，2开关灯，3 开关智能装置
    /**
     * Static, so the 800 ms gap holds across instances of this screen in the same process; it
     * starts at 0, so the first shake always passes.
     */
    private static long lastClickTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        shake_model = ((RadioGroup) findViewById(R.id.shake_model));
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        shake_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.next) {
                    current_model = 1;
                } else if (checkedId == R.id.led) {
                    current_model = 2;
                } else if (checkedId == R.id.switch_model) {
                    current_model = 3;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: no shakes are read or sent while the screen is not in front.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        float x = values[0];// x轴方向的重力加速度，向右为正
        float y = values[1];// y轴方向的重力加速度，向前为正
        float z = values[2];// z轴方向的重力加速度，向上为正
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Gravity alone gives about 9.8 m/s² on one axis, below the threshold, so a still
            // phone sends nothing; e.g. z = 13 counts as a shake.
            if ((x >= 12 || x <= -12) || (y >= 12 || y <= -12) || (z >= 12 || z <= -12)) {
                long currentTime = System.currentTimeMillis();
                // 两次操作小于800ms不处理
                if (currentTime - lastClickTime > 800) {
                    lastClickTime = currentTime;
                    builwinPowerControl.setShake(current_model);
                }

            }
        }

    }
    @Override
	public void onDestroy() {
	super.onDestroy();
	// 取消监听器
	mSensorManager.unregisterListener(this);
}

}
