/*
 * Launch screen that waits one second, then watches connectivity and starts MainActivity when a
 * network is usable. On API 21 and later it registers a NetworkCallback for internet-capable Wi-Fi
 * or cellular networks; earlier it registers a receiver for CONNECTIVITY_ACTION broadcasts. The
 * callback path toasts on loss, while the receiver path toasts and shows NetworkStateDialog when
 * no network is active. mainStarted is shared by onAvailable and onResume to limit the callback
 * path to one start per visit. onDestroy removes the pending check and unregisters whichever
 * listener was registered.
 */
package jcit.com.qingxuebao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import dialog.NetworkStateDialog;

public class LauncherActivity extends AppCompatActivity {

    String TAG = "LauncherActivity";
    /**
     * Created as the activity is constructed on the main thread, so the delayed check runs on the
     * main looper.
     */
    Handler mHandler = new Handler();
    /**
     * Only built on the pre-API-21 path; the callback path leaves it null.
     */
    private IntentFilter intentFilter;

    private NetworkChangeReceiver networkChangeReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    /** Set once MainActivity is started, cleared when this screen is in front again. */
    private boolean mainStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The check is deferred by 1000 ms on the main thread. onDestroy drops it if it has not run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetState();
            }
        }, 1000);
    }

    private void checkNetState() {
        // Exactly one mechanism is registered per check, and checkNetState runs once per onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "Build.VERSION.SDK_INT >= 5.0");

            //获取网络连接管理
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback is stored in networkCallback inside the call so onDestroy can
            // unregister it; if getSystemService returns null, nothing is registered and the field
            // stays null.
            if (connectivityManager != null) {
                //api level 21 有效
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest
                                .Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)    //无线保真
                                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)//无线数据连接
                                .build(),
                        networkCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                Log.e(TAG, "onAvailable ==>" + network.toString());
                                Toast.makeText(LauncherActivity.this, "网络可用", Toast.LENGTH_SHORT).show();
                                // Each matching network reports itself, so MainActivity is
                                // started once; back on this screen, a reconnect starts it again.
                                if (!mainStarted) {
                                    mainStarted = true;
                                    startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                                }

                            }

                            // Only warns; mainStarted is left as is, so this path never starts or
                            // stops MainActivity.
                            @Override
                            public void onLosing(Network network, int maxMsToLive) {
                                super.onLosing(network, maxMsToLive);
                                Log.e(TAG, "onLosing ==>" + network.toString() + " max==>" + maxMsToLive);
                                Toast.makeText(LauncherActivity.this, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT).show();

                            }

                            // Losing a network does not reset mainStarted; only onResume rearms
                            // the start.
                            @Override
                            public void onLost(Network network) {
                                super.onLost(network);
                                Log.e(TAG, "onLost ==>" + network.toString());
                                Toast.makeText(LauncherActivity.this, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onUnavailable() {
                                super.onUnavailable();
                                Log.e(TAG, "onUnavailable ==>");
                                Toast.makeText(LauncherActivity.this, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            // Capability and link-property changes are only logged and do not
                            // affect navigation.
                            @Override
                            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                                super.onCapabilitiesChanged(network, networkCapabilities);
                                Log.e(TAG, "onCapabilitiesChanged ==>" + networkCapabilities.toString());
                            }

                            @Override
                            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                                super.onLinkPropertiesChanged(network, linkProperties);
                                Log.e(TAG, "onLinkPropertiesChanged ==>" + linkProperties.toString());
                            }
                        });
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pre-API-21 path: onReceive runs for each connectivity broadcast until onDestroy
            // unregisters the receiver.
            Log.e(TAG, "Build.VERSION.SDK_INT < 5.0");
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, intentFilter);
        }
    }

    /**
     * Runs whenever this screen returns to the front, so the next onAvailable can start
     * MainActivity again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mainStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so a check that has not yet run never
        // registers anything.
        mHandler.removeCallbacksAndMessages(null);
        // Only one of the two is set: the callback on API 21 and later, the receiver before. Both
        // stay null when the activity is destroyed before the delayed check has run.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * 监听网络状态广播
     * <p>
     * 同步网络状态
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Unlike onAvailable this has no mainStarted guard, so every broadcast that finds an
         * active network starts MainActivity again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the activity's own getSystemService, not the context passed in; both reach the
            // same system service.
            ConnectivityManager connectionManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // A null active network info is taken to mean no connection at all.
            if (networkInfo != null) {
                // Stays empty for active types other than Wi-Fi or mobile; it only feeds the log,
                // and MainActivity starts for any type.
                String networkinfo = "";
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkinfo = networkInfo.getTypeName();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkinfo = networkInfo.getTypeName();
                }
                Log.e(TAG, "==>" + networkinfo);
                Log.e(TAG, "==>" + networkInfo.getDetailedState());
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                return;
            } else {
//                是手机没有网络
                Log.e(TAG, "当前无网络连接");
                Toast.makeText(LauncherActivity.this, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
                NetworkStateDialog state = new NetworkStateDialog();
                // The dialog is shown again on every broadcast that finds no network; the tag is
                // empty, so nothing tells the copies apart. Once the state is saved only the toast
                // shows.
                if (!getSupportFragmentManager().isStateSaved()) {
                    state.show(LauncherActivity.this.getSupportFragmentManager(), "");
                }
            }
        }
    }
}
