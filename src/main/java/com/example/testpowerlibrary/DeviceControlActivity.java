/*
 * Shows the control screen for one Bluetooth device. onCreate registers mMainReceiver, reads the
 * device from the launching intent, wires the views in init and asks the shared DevicePowerControl
 * to connect. After that, the device talks back only through broadcasts: DEVICE_CONNECT and
 * DEVICE_DISCONNECT flip mConnected and refresh the menu, DEVICE_DISCOVERED fetches
 * builwinPowerControl, and later actions fill in volume, source availability, device info, current
 * mode and firmware-update results. Taps either build an Intent that one startActivity call at the
 * end of onClick launches, or send a command straight to the device. onDestroy disconnects and
 * unregisters the receiver, so leaving this screen ends the link.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syretix.power.callback.DeviceUpdateCallback;
import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;
import com.syretix.power.cwpower.DevicePowerControl;
import com.syretix.power.model.BWCom;
import com.syretix.power.model.BWNotify;
import com.syretix.power.model.BWmoduleLocation;
import com.syretix.power.model.BwConten;
import com.example.testpowerlibrary.alarm_acitvity.AlarmActivity_JCIT;
import com.example.testpowerlibrary.more.MoreActivity;
import com.example.testpowerlibrary.set_time.TimeSetActivity;
import com.example.testpowerlibrary.test.TestActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class DeviceControlActivity extends Activity implements
		android.view.View.OnClickListener 
{
	/**
	 * Link-level control taken from the CwBluetoothPower singleton in onCreate, used for connect,
	 * disConnect and getIsBle.
	 */
	private DevicePowerControl devicePowerControl;
	private CwBluetoothPower cwpower;
	private BluetoothDevice device;
	private Button into_music, into_aux, into_fm, ota_updata, shake_button,
			eq_button,custom;
	private TextView version, text;
	private RelativeLayout rl_control, qq_buuton, discconection_button,
			reset_button,time_set_button,
			mButton_test, music_play_button,led_button,
			alarm_button, more_button;
	private SeekBar seekbar_volume;
	private LinearLayout mLinearLayout;
	public static final String DEVICE_CONNECT = "DEVICE_CONNECT";
	public static final String DEVICE_DISCONNECT = "DEVICE_DISCONNECT";
	public static final String DEVICE_DISCOVERED = "DEVICE_DISCOVERED";
	private static final String ALARM_ON = "ALARM_ON";
	private static final String CUSTOMLED = "CUSTOMLED";
	/**
	 * Command channel for the device; null until a DEVICE_DISCOVERED broadcast sets it from
	 * cwpower.getPowerControl().
	 */
	private SyretixPowerControl builwinPowerControl;


	/**
	 * Changed only by the receiver from DEVICE_CONNECT and DEVICE_DISCONNECT, not by the connect
	 * or disConnect calls, so the menu item and the disconnection button act on the last state the
	 * device reported.
	 */
	private boolean mConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		// Registered before connect is called below, so broadcasts sent once the connection starts
		// already reach mMainReceiver; onDestroy undoes it with unregisterReceiver.
		CwApplication.registerAppReceiver(this, mMainReceiver, makeMainIntentFilter());
		// The extra named "device_address" holds a parcelable BluetoothDevice, not a string; if it
		// is absent, device is null and is passed to connect as is.
		device = getIntent().getParcelableExtra("device_address");
		init();
		cwpower = CwBluetoothPower.getInstance();
		devicePowerControl = cwpower.getDevicePowerControl();
		devicePowerControl.connect(device);
	
		
	}

	public void init() {
		
		time_set_button=(RelativeLayout)this.findViewById(R.id.set_time_button);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_jc);

		// setAlpha takes 0 to 255, so 120 leaves the background a little under half opaque.
		mLinearLayout.getBackground().setAlpha(120);

		mButton_test = (RelativeLayout) findViewById(R.id.test_button);

		mButton_test.setOnClickListener(this);

		discconection_button = (RelativeLayout) findViewById(R.id.disconnection_button);
		discconection_button.setOnClickListener(this);

		qq_buuton = (RelativeLayout) findViewById(R.id.set_qq_button);
		qq_buuton.setOnClickListener(this);

		music_play_button=(RelativeLayout)findViewById(R.id.music_play_button);
		
		more_button=(RelativeLayout)findViewById(R.id.more);
		more_button.setOnClickListener(this);
		
		reset_button=(RelativeLayout)findViewById(R.id.reset_button);
		reset_button.setOnClickListener(this);
		
		led_button=(RelativeLayout)findViewById(R.id.led_button);
		
			
		seekbar_volume = (SeekBar) findViewById(R.id.seekbar_volume);

		into_music = (Button) findViewById(R.id.into_music);
		into_aux = (Button) findViewById(R.id.into_aux);
		into_fm = (Button) findViewById(R.id.into_fm);
		alarm_button = (RelativeLayout) findViewById(R.id.alarm_clock_button);

		ota_updata = (Button) findViewById(R.id.ota_updata);
		version = (TextView) findViewById(R.id.version);
		shake_button = (Button) findViewById(R.id.shake_button);// 跳转摇一摇界面
		text = (TextView) findViewById(R.id.update_pre);
		eq_button=(Button)findViewById(R.id.eq_button);
		custom=(Button)findViewById(R.id.custom);
		time_set_button.setOnClickListener(this);
		music_play_button.setOnClickListener(this);
		custom.setOnClickListener(this);
		into_music.setOnClickListener(this);
		into_aux.setOnClickListener(this);
		into_fm.setOnClickListener(this);
		led_button.setOnClickListener(this);
		alarm_button.setOnClickListener(this);
		ota_updata.setOnClickListener(this);
		shake_button.setOnClickListener(this);
		eq_button.setOnClickListener(this);
		// Only user drags send a volume; a setProgress from the VOLUME_LEVE broadcast also reaches
		// onProgressChanged but with fromUser false, so the device's own value is not echoed back
		// to it.
		seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {// 监听拖动

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								if (fromUser) // 判断是用户手指拖动的
								{
									if (builwinPowerControl != null) {
										// progress is sent unscaled, so its range is whatever max
										// the layout gives the SeekBar.
										builwinPowerControl.soundVolume(progress);
									}
								}

							}
						});

	}

	/**
	 * 连接--断开
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.connect, menu);
		// invalidateOptionsMenu in mMainReceiver makes Android call this method again after each
		// connect or disconnect broadcast.
		if (mConnected) {
			menu.findItem(R.id.menu_connect).setTitle("");
		} else {
			menu.findItem(R.id.menu_connect).setTitle("");
		}
		return true;
	}

	/**
	 * 按钮来控制断开连接或者是连接
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toggles the link from the last reported state; the new state arrives later as a
		// broadcast, not as the result of this call.
		if (item.getItemId() == R.id.menu_connect) {
			if (mConnected)
				devicePowerControl.disConnect();
			else
				devicePowerControl.connect(device);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 注册广播
	 */
	private IntentFilter makeMainIntentFilter() {
		// Each action added here only has an effect if mMainReceiver has a branch comparing
		// against the same string.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DEVICE_CONNECT);
		intentFilter.addAction(DEVICE_DISCONNECT);
		intentFilter.addAction(DEVICE_DISCOVERED);
		intentFilter.addAction("SYRETIX_DEVICE_INFO");
		intentFilter.addAction("VOLUME_LEVE");
		intentFilter.addAction("CURRENT_STATE");
		intentFilter.addAction("MUSIC_MODEL_STATE");
		intentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_CLOSE");
		intentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_OPEN");
		intentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_STATE");
		intentFilter.addAction("AUX_MODEL_STATE");
		intentFilter.addAction("OTA_START");
		intentFilter.addAction("OTA_END");
		intentFilter.addAction("MUSICFRAGMENT_MUSIC_LIST_NAME");
		return intentFilter;
	}

	/**
	 * Handles every report from the device on the activity; branches compare the action string
	 * exactly, and actions matching no branch are ignored.
	 */
	public final BroadcastReceiver mMainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(DEVICE_CONNECT)) {
				mConnected = true;
				invalidateOptionsMenu();
			} else if (action.equals(DEVICE_DISCONNECT)) {
				mConnected = false;
				invalidateOptionsMenu();
				// Closing the screen on a reported disconnect also runs onDestroy, which calls
				// disConnect once more.
				finish();
			} else if (action.equals(DEVICE_DISCOVERED)) {
				// Calls made from broadcasts that follow this one use builwinPowerControl without a
				// null check; taps and drags check it.
				builwinPowerControl = cwpower.getPowerControl();
			} else if (action.equals("VOLUME_LEVE")) {
				
				// Falls back to 5 when the intent carries no VOLUME_LEVE extra.
				seekbar_volume.setProgress(intent.getIntExtra("VOLUME_LEVE", 5));
			} else if (action.equals("SYRETIX_DEVICE_INFO")) {
				initNoty();
				builwinPowerControl.getState();
				// Expects a HashMap of String keys to String values; each pair becomes one
				// "key:val" line in HashMap order, so a map {a=1, b=2} shows "a:1" and "b:2" on
				// separate lines.
				HashMap device_info = (HashMap) intent
						.getSerializableExtra("SYRETIX_DEVICE_INFO");
				StringBuilder infoString = new StringBuilder();
				for (Iterator it = device_info.keySet().iterator(); it
						.hasNext();) {
					String key = (String) it.next();
					String val = (String) device_info.get(key);
					infoString.append(key + ":" + val + "\n");
				}
				version.setText(infoString);
				// Registers the named write commands, including CUSTOMLED used by the custom
				// button, once device info has arrived.
				initCustomMethod();
			} else if (action.equals("MUSIC_MODEL_STATE")) {
				// A value of 0 disables the music button and any other value enables it; a missing
				// extra also reads as 0 and disables it.
				if(intent.getIntExtra("MUSIC_MODEL_STATE", 0) == 0){
					into_music.setEnabled(false);
				}else{
					into_music.setEnabled(true);
				}
			}else if(action.equals("AUX_MODEL_STATE")){
				if(intent.getIntExtra("AUX_MODEL_STATE", 0) == 0){
					into_aux.setEnabled(false);
				}else{
					into_aux.setEnabled(true);
				}
			}else if(action.equals("OTA_START")){
				// Only a value of 1 starts the firmware upload; a missing extra or any other value
				// does nothing.
				if(intent.getIntExtra("OTA_START", 0) == 1){
					updata();
				}
			}else if(action.equals("OTA_END")){
				if(intent.getIntExtra("OTA_END", 0) == 1){
					Toast.makeText(DeviceControlActivity.this, "", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(DeviceControlActivity.this, "", Toast.LENGTH_LONG).show();
				}
				
			}else if(action.equals("MUSICFRAGMENT_MUSIC_LIST_NAME")){   //获取到歌曲的标签
				((CwApplication)getApplication()).getMusicList().add(intent.getStringExtra("MUSICFRAGMENT_MUSIC_LIST_NAME"));
			}else if(action.equals("CURRENT_STATE")){  //设备当前模式
				// All three labels are reset first so the previously active mode loses its marking
				// before the current one is rewritten; a missing extra reads as -1 and matches no
				// case.
				into_music.setText(getResources().getString(R.string.intomusic));
				into_aux.setText(getResources().getString(R.string.intoaux));
				into_fm.setText(getResources().getString(R.string.intofm));		
				switch (intent.getIntExtra("CURRENT_STATE", -1)) {
				case 1:                               //fm
					into_fm.setText(""+getResources().getString(R.string.intofm));
					break;
				case 2:                               //aux
					into_aux.setText(""+getResources().getString(R.string.intoaux));
					break;
				case 3:                               //music
					into_music.setText(""+getResources().getString(R.string.intomusic));
					break;
				}			
			}
		}
	};

	
	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whether or not a connection was ever reported.
		devicePowerControl.disConnect();
		unregisterReceiver(mMainReceiver);
	}

	@Override
	public void onClick(View v) {
		// Stays null for cases that send a command to the device (aux, OTA, custom, connect
		// toggle), so only navigation cases reach startActivity.
		Intent intent = null;
		switch (v.getId()) {

		case R.id.into_music:
			intent = new Intent(DeviceControlActivity.this, MusicActivity.class);
			break;
		case R.id.into_aux:
			if (builwinPowerControl != null) {
				builwinPowerControl.switch_Aux();
			}
			break;
		case R.id.into_fm:
			intent = new Intent(DeviceControlActivity.this, FmActivity.class);
			break;
		case R.id.led_button:
			 intent =new Intent(DeviceControlActivity.this, LedActivity.class);
			 break;
		case R.id.alarm_clock_button:
			intent = new Intent(DeviceControlActivity.this,
					AlarmActivity_JCIT.class);
			break;
		case R.id.ota_updata:
			if (builwinPowerControl != null) {
				builwinPowerControl.otaStart(1);
			}
			break;
		case R.id.shake_button:
			intent = new Intent(DeviceControlActivity.this,ShakeActivity.class);
			break;
		case R.id.eq_button:
			intent=new Intent(DeviceControlActivity.this,EqActivity.class);
			break;
		case R.id.custom:
			if (builwinPowerControl != null) {
				// Sends the payload under the CUSTOMLED name that initCustomMethod registers with
				// cwpower.
				builwinPowerControl.customMethod(CUSTOMLED, new byte[]{2, -1, -1, -1, 0});
			}
			break;
		case R.id.test_button:                       
			intent=new Intent(DeviceControlActivity.this,TestActivity.class);
			break;
		case R.id.disconnection_button:
			// Same toggle as the options menu, driven by the last reported state.
			if (mConnected)
				devicePowerControl.disConnect();
			else
				devicePowerControl.connect(device);
				break;
		case R.id.set_time_button:
			intent=new Intent(DeviceControlActivity.this, TimeSetActivity.class);
			break;
		case R.id.set_qq_button:	
			intent=new Intent(DeviceControlActivity.this, QqActivity.class);
			break;
		case R.id.reset_button:
		    intent=new Intent(DeviceControlActivity.this, ResetActivity.class);
			break;
	    case R.id.more:
		   intent=new Intent(DeviceControlActivity.this,MoreActivity.class);
		   break;
	    case R.id.music_play_button:
			intent = new Intent(DeviceControlActivity.this, MusicActivity.class);
			// FLAG_ACTIVITY_SINGLE_TOP reuses MusicActivity if it is already on top instead of
			// stacking a second copy; the into_music case starts it without this flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	
	}
	
	/**
	 * Streams the raw resource update_95ac to the device through deviceUpdate, reporting progress
	 * into the text view.
	 */
	public void updata() {
		try {
			Toast.makeText(DeviceControlActivity.this, "", Toast.LENGTH_LONG)
					.show();
			InputStream inputStream = getResources().openRawResource(
					R.raw.update_95ac);
			builwinPowerControl.deviceUpdate(inputStream, 25, devicePowerControl.getIsBle(), "95ac", new DeviceUpdateCallback() {
				
				@Override
				public void onProgress(final int changeValue) {
					// runOnUiThread keeps the TextView update on the UI thread, whichever thread
					// the callback arrives on.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Shows progress out of 100, so a changeValue of 40 reads "40/100".
							text.setText(changeValue + "/100");
						}
					});
					
				}
			});
		} catch (Exception e) {
			// Any exception, including one from builwinPowerControl still being null, is printed
			// and the update simply does not run.
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers two write commands, CUSTOMLED and ALARM_ON, with the same service, characteristic
	 * and header strings; they differ only in name. Fresh BWCom and BWmoduleLocation objects are
	 * built for the second, so if addWrite keeps references, setting up the second cannot alter
	 * the first.
	 */
	public void initCustomMethod() {
		BWCom com = new BWCom();
		com.setName(CUSTOMLED);
		BWmoduleLocation location = new BWmoduleLocation();
		location.setCharacter("FFF3");
		location.setService("FFF0");
		location.setSSPhead("CUT");
		com.setLocation(location);
		cwpower.addWrite(com);	
		
		com = new BWCom();
		com.setName(ALARM_ON);
		location = new BWmoduleLocation();
		location.setCharacter("FFF3");
		location.setService("FFF0");
		location.setSSPhead("CUT");
		com.setLocation(location);
		cwpower.addWrite(com);
	}

	/**
	 * Builds a notify description named "Volue" on service FFF0, characteristic FFF5 and header
	 * VOL, with two BwConten entries that are both key "ident" and value 1.
	 */
	public void initNoty() {
		BWNotify notify = new BWNotify();
		notify.setName("Volue");
		BWmoduleLocation locationN = new BWmoduleLocation();
		locationN.setCharacter("FFF5");
		locationN.setService("FFF0");
		locationN.setSSPhead("VOL");
		notify.setLocation(locationN);
		BwConten ding = new BwConten();
		ding.setKey("ident");
		ding.setVal(1);
		BwConten myding = new BwConten();
		myding.setKey("ident");
		myding.setVal(1);
		BwConten[] contents = new BwConten[] { ding, myding };
		notify.setContent(contents);
	}

}
