/*
 * Lets the user shape the device's equalizer: eight SeekBars each write one band into eqValue, and
 * six buttons pick a preset number from 0 to 5 via setEqType. onCreate takes the power control
 * from the CwBluetoothPower singleton, sends 12 for every band and asks for the current EQ type.
 * Replies arrive as EQ_MODEL_TYPE and EQ_CUSTOM_TYPE broadcasts, which mEQreceiver only shows in a
 * toast or writes to the log; it does not move the SeekBars. builwinPowerControl is used with no
 * null check, so it must already exist when this screen opens.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

import java.util.HashMap;

public class EqActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	private SeekBar eq_1, eq_2, eq_3, eq_4, eq_5, eq_6, eq_7, eq_8;
	private SyretixPowerControl builwinPowerControl;
	private Button Button01, Button02, Button03, Button04, Button05, Button06;
	/**
	 * Current band values, eq_1 at index 0 through eq_8 at index 7; all start at 12, and the full
	 * array is sent on every change.
	 */
	private int[] eqValue = { 12, 12, 12, 12, 12, 12, 12, 12 };
	/**
	 * Filled only from EQ_CUSTOM_TYPE replies and used for nothing but the log line.
	 */
	private int eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eq);
		CwApplication.registerAppReceiver(this, mEQreceiver, makeMainIntentFilter());
		builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
		eq_1 = (SeekBar) findViewById(R.id.eq_1);
		eq_2 = (SeekBar) findViewById(R.id.eq_2);
		eq_3 = (SeekBar) findViewById(R.id.eq_3);
		eq_4 = (SeekBar) findViewById(R.id.eq_4);
		eq_5 = (SeekBar) findViewById(R.id.eq_5);
		eq_6 = (SeekBar) findViewById(R.id.eq_6);
		eq_7 = (SeekBar) findViewById(R.id.eq_7);
		eq_8 = (SeekBar) findViewById(R.id.eq_8);

		Button01 = (Button) findViewById(R.id.Button01);
		Button02 = (Button) findViewById(R.id.Button02);
		Button03 = (Button) findViewById(R.id.Button03);
		Button04 = (Button) findViewById(R.id.button4);
		Button05 = (Button) findViewById(R.id.Button05);
		Button06 = (Button) findViewById(R.id.Button06);

		Button01.setOnClickListener(this);
		Button02.setOnClickListener(this);
		Button03.setOnClickListener(this);
		Button04.setOnClickListener(this);
		Button05.setOnClickListener(this);
		Button06.setOnClickListener(this);
		
		eq_1.setOnSeekBarChangeListener(this);
		eq_2.setOnSeekBarChangeListener(this);
		eq_3.setOnSeekBarChangeListener(this);
		eq_4.setOnSeekBarChangeListener(this);
		eq_5.setOnSeekBarChangeListener(this);
		eq_6.setOnSeekBarChangeListener(this);
		eq_7.setOnSeekBarChangeListener(this);
		eq_8.setOnSeekBarChangeListener(this);
		// Sends all eight values at once, so the device receives 12 on every band as soon as the
		// screen opens.
		builwinPowerControl.CustomEqType(eqValue[0], eqValue[1], eqValue[2],
				eqValue[3], eqValue[4], eqValue[5], eqValue[6], eqValue[7]);
		builwinPowerControl.getEqType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mEQreceiver);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags update eqValue; a change from code still falls through to the send below
		// with the array unchanged.
		if (fromUser) {
			switch (seekBar.getId()) {
			case R.id.eq_1:
				eqValue[0] = progress;
				break;
			case R.id.eq_2:
				eqValue[1] = progress;
				break;
			case R.id.eq_3:
				eqValue[2] = progress;
				break;
			case R.id.eq_4:
				eqValue[3] = progress;
				break;
			case R.id.eq_5:
				eqValue[4] = progress;
				break;
			case R.id.eq_6:
				eqValue[5] = progress;
				break;
			case R.id.eq_7:
				eqValue[6] = progress;
				break;
			case R.id.eq_8:
				eqValue[7] = progress;
				break;
			default:
				break;
			}
		}
		
		// Sends the whole array on every progress step; dragging eq_3 to 20 sends
		// 12,12,20,12,12,12,12,12, with one call for each step passed on the way.
		builwinPowerControl.CustomEqType(eqValue[0], eqValue[1], eqValue[2],
				eqValue[3], eqValue[4], eqValue[5], eqValue[6], eqValue[7]);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private final BroadcastReceiver mEQreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("EQ_MODEL_TYPE")) {
				// 获取eq音效类型
				Toast.makeText(EqActivity.this,
						"" + intent.getIntExtra("EQ_MODEL_TYPE", -1),
						Toast.LENGTH_LONG).show();
				return;
			} else if (action.equals("EQ_CUSTOM_TYPE")) {
				// 获取自定义eq音效设置
				HashMap list = (HashMap) intent
						.getSerializableExtra("EQ_CUSTOM_TYPE");
				Toast.makeText(EqActivity.this, "", Toast.LENGTH_LONG)
						.show();
				// Each cast unboxes a map value, so a missing key gives null and throws on
				// unboxing before the log line.
				eq1 = (Integer) list.get("EQone");
				eq2 = (Integer) list.get("EQtwo");
				eq3 = (Integer) list.get("EQthree");
				eq4 = (Integer) list.get("EQfour");
				eq5 = (Integer) list.get("EQfive");
				eq6 = (Integer) list.get("EQsix");
				eq7 = (Integer) list.get("EQseven");
				eq8 = (Integer) list.get("EQeight");
				Log.i("TAG", eq1 + "," + eq2 + "," + eq3 + "," + eq4 + ","
						+ eq5 + "," + eq6 + "," + eq7 + "," + eq8 + ",");
			}

		}
	};

	private IntentFilter makeMainIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("EQ_CUSTOM_TYPE");
		intentFilter.addAction("EQ_MODEL_TYPE");
		return intentFilter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Buttons map in order to preset numbers 0 through 5.
		case R.id.Button01:
			builwinPowerControl.setEqType(0);
			break;
		case R.id.Button02:
			builwinPowerControl.setEqType(1);
			break;
		case R.id.Button03:
			builwinPowerControl.setEqType(2);
			break;
		// Matches R.id.button4, the id that Button04 was bound to in onCreate.
		case R.id.button4:
			builwinPowerControl.setEqType(3);
			break;
		case R.id.Button05:
			builwinPowerControl.setEqType(4);
			break;
		case R.id.Button06:
			builwinPowerControl.setEqType(5);
			break;
		default:
			break;
		} 
	}
}
