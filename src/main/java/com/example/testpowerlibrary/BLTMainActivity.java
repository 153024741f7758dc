/*
 * Lists nearby and bonded Bluetooth devices and opens DeviceControlActivity for the one the user
 * taps. onCreate checks location permission and the adapter, asks the user to turn Bluetooth on if
 * needed, and starts CwBluetoothPower with this activity as its BlueToothCallback. The library's
 * onStartService then supplies devicePowerControl, which every scan call depends on. Scan results
 * and bonded sets come back through the callbacks into LeDeviceListAdapter, which is redrawn on
 * the UI thread. Connection events are passed on as app broadcasts (DEVICE_CONNECT,
 * DEVICE_DISCONNECT, DEVICE_DISCOVERED), and a refresh runs one second after onCreate and again
 * from the button or menu.
 */
package com.example.testpowerlibrary;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syretix.power.callback.BlueToothCallback;
import com.syretix.power.cwpower.CwBluetoothPower;
import com.syretix.power.cwpower.DevicePowerControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 设备连接界面
 */
public class BLTMainActivity extends Activity implements BlueToothCallback {

    private static final int REQUEST_ENABLE_BT = 1;  // 请求开启蓝牙

    private BluetoothAdapter mBluetoothAdapter;  // 蓝牙适配器

    public final static String TAG = "power";  // Log名

    /**
     * Set only once Bluetooth is enabled, either in onCreate or after the enable request returns;
     * it stays null otherwise, which onDestroy checks.
     */
    private CwBluetoothPower cwpower;

    private ListView mListView;
    private ImageView mButton;
    /**
     * Null until onStartService runs; the scanning code checks it, so a refresh before then only
     * clears the list.
     */
    private DevicePowerControl devicePowerControl;

    private LeDeviceListAdapter mLeDeviceListAdapter; // 蓝牙设备适配器

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blt_activity_main); // 布局界面
        mButton = (ImageView) findViewById(R.id.button);
        mListView = (ListView) findViewById(R.id.listview);

        initBlueTooth();    //初始化蓝牙
        // 设备不支持蓝牙时界面已关闭
        if (mBluetoothAdapter == null) {
            return;
        }
        // 创建蓝牙适配器
        mLeDeviceListAdapter = new LeDeviceListAdapter();

        // 初始化BuildwinPower 请保证蓝牙已经开启的先提下
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result arrives in onActivityResult, which runs the same init on success and
            // closes the screen on cancel.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // 初始化
            cwpower = CwBluetoothPower.getInstance();
            // Passes this activity both as the context and as the receiver of scan and connection
            // callbacks.
            cwpower.init(BLTMainActivity.this, BLTMainActivity.this, 0);
        }

        // 刷新设备
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDevices();
            }
        });

        // 设置listView的适配器
        mListView.setAdapter(mLeDeviceListAdapter);
        // 设置item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scanning is stopped before leaving, so results stop arriving while the control
                // screen is open.
                devicePowerControl.stopScan();
                // 拿到设备
                BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
                //跳转到设备控制界面
                Intent intent = new Intent(BLTMainActivity.this, DeviceControlActivity.class);
                // The extra named device_address carries the whole Parcelable BluetoothDevice, not
                // an address string.
                intent.putExtra("device_address", device);
                startActivity(intent);
                Log.i(TAG, "点击");
            }
        });

        Runnable task=new Runnable(){
            @Override
            public void run() {
                refreshDevices();
            }};
        // Runs one refresh after 1000 ms; if onStartService has not come by then, the refresh only
        // clears the list.
        handler.postDelayed(task, 1000);
    }

    /**
     * 刷新设备
     */
    private void refreshDevices() {
        // Empties the list first so devices that went away disappear. Any running scan is stopped
        // before a new 10000 ms scan starts, and in classic (non-BLE) mode the bonded devices are
        // also requested, arriving in onBluetoothSppBondedDevices.
        mLeDeviceListAdapter.clear();
        mLeDeviceListAdapter.notifyDataSetChanged();
        if (devicePowerControl != null) {
            devicePowerControl.stopScan();
            devicePowerControl.startScan(10000);
            if(!devicePowerControl.getIsBle()) { // 显示BT设备
                devicePowerControl.getBluetoothSppBondedDevices();
            }

        }
    }

    /**
     * 初始化蓝牙
     */
    public void initBlueTooth(){
        // Location permission is checked from API 23 (M), where BLE scan results need it; the
        // request is asynchronous, so the code below runs before the user answers.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)){

                    Toast.makeText(this,"自Android 6.0开始需要打开位置权限才可以搜索到Ble设备",
                            Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }
        }
        // Null when the device has no Bluetooth hardware.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            // finish() does not stop onCreate, so onCreate tests the adapter for null itself after
            // this returns.
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request uses startActivityForResult here, so the result code alone
        // decides: RESULT_OK starts the library and RESULT_CANCELED closes the screen.
        switch (resultCode) {
            case RESULT_OK: // 表示已经开启成功
                    cwpower = CwBluetoothPower.getInstance();
                    cwpower.init(BLTMainActivity.this, BLTMainActivity.this, 0);
                break;
            case RESULT_CANCELED:
                finish();  // 蓝牙被禁止了
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_scan) {
            // Same scan restart as refreshDevices, except that the adapter is not notified of the
            // clear here.
            mLeDeviceListAdapter.clear();
            if (devicePowerControl != null) {
                devicePowerControl.stopScan();
                devicePowerControl.startScan(10000);
                if(!devicePowerControl.getIsBle()) { // 显示BT设备
                    devicePowerControl.getBluetoothSppBondedDevices();
                }

            }
        }
        return true;
    }

    @Override
    public void onCustomNotice(HashMap map) {
        // The library passes the payload under the key data; when that key is missing the value is
        // null and the loop is skipped.
        byte[] data = (byte[]) map.get("data");
        String s = "";
        if(data!= null){
            //这里可以对data进行json转换或其他操作信息解析
            for (int i = 0; i < data.length; i++) {
                s = s + data[i] + ",";
            }
        }
    }

    @Override
    public void onBluetoothConnection(String servicesUUID, String characterUUID) {
        // Passes connection state on to other screens as an app broadcast; the UUID arguments are
        // not forwarded.
        sendBroadcast(new Intent("DEVICE_CONNECT"));
    }

    @Override
    public void onBluetoothDisconnection(String message) {
        sendBroadcast(new Intent("DEVICE_DISCONNECT"));
        // Clearing means a new scan must list the device again before it can be picked.
        mLeDeviceListAdapter.clear();
        mLeDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBluetoothScanDevice(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        // addDevice skips a device already listed, so repeated advertisements from one device give
        // one row. The list is changed on the calling thread and only the redraw is moved to the
        // UI thread.
        mLeDeviceListAdapter.addDevice(bluetoothDevice);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLeDeviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBluetoothSppBondedDevices(Set bluetoothDevice) {
        // The raw Set is copied into a list of BluetoothDevice without a type check; addAll then
        // skips devices already listed.
        ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>(bluetoothDevice);
        mLeDeviceListAdapter.addAll(deviceList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLeDeviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onServicesDiscovered() {
        sendBroadcast(new Intent("DEVICE_DISCOVERED"));
    }

    @Override
    public void onStartService() {
        // Refresh and item clicks have a control to use only after this call; for classic devices
        // the bonded ones are fetched at once.
        devicePowerControl = cwpower.getDevicePowerControl();
        if(!devicePowerControl.getIsBle()) { // 显示BT设备
            devicePowerControl.getBluetoothSppBondedDevices();
        }
    }

    @Override
    public void onBluetoothConnect(BluetoothDevice device) {
        Log.i(TAG,"设备连接："+device.getName());
    }

    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
            mInflator = BLTMainActivity.this.getLayoutInflater();
        }

        //加一项
        public void addDevice(BluetoothDevice device) {
            // contains relies on BluetoothDevice.equals, which compares hardware addresses.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        //清除
        public void clear() {
            if (mLeDevices != null) {
                mLeDevices.clear();
            }

        }

        //把所有项加入集合
        public void addAll(List<BluetoothDevice> bluetoothDevices) {
            // Each goes through addDevice, so a device already listed is not added again.
            for (BluetoothDevice device : bluetoothDevices) {
                addDevice(device);
            }
        }

        //获取指定项
        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        @Override
        public int getCount() {

            return mLeDevices.size();
        }

        @Override
        public Object getItem(int position) {

            return mLeDevices.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_device, null);
                holder = new ViewHolder();
                holder.deviceAddress = (TextView) view
                        .findViewById(R.id.device_address);
                holder.deviceName = (TextView) view
                        .findViewById(R.id.device_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device = mLeDevices.get(position);
            final String deviceName = device.getName();
            // A device may advertise no name; both null and empty names show the fallback label.
            if (deviceName != null && deviceName.length() > 0)
                holder.deviceName.setText(deviceName);
            else
                holder.deviceName.setText("未知名称");
            holder.deviceAddress.setText(device.getAddress());

            return view;
        }

    }

    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when Bluetooth was never enabled, so the library is shut down only if it was
        // started.
        if (cwpower != null) {
            cwpower.onDestroy();
        }
    }
}
