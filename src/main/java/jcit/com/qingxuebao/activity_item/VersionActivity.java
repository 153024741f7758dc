/*
 * Shows the app's version code and version name under a toolbar, with a button that asks
 * VersionUpdateUtil to check for an update. onCreate must call initView before initData, because
 * initData appends text to the TextViews that initView looks up. The check is posted to the
 * handler and also gets that handler. A message with what 0 carries the newest version string in
 * obj, and that string is only logged.
 */
package jcit.com.qingxuebao.activity_item;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.tools.VersionUpdateUtil;

public class VersionActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private Button button_check_update;
    private TextView textView_version;
    private TextView textView_version_name;
    private String app_version;
    private String app_version_name;
    private String TAG = "VersionActivity";

    /**
     * Created without a Looper, so it binds to the thread that constructs the activity, normally
     * the main thread. Posted runnables and messages run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String version = (String) msg.obj;
                Log.e(TAG,"获取到最新版本为："+version);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        initView();
        initData();
    }

    private void initData() {
        // If the package lookup fails, packageCode gives 0 and packageName gives null. Both values
        // are appended after any text the layout already puts in each TextView.
        app_version = String.valueOf(packageCode(this));
        app_version_name = packageName(this);
        textView_version.append(String.valueOf(app_version));
        textView_version_name.append(app_version_name);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.app_version_title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button_check_update = (Button) findViewById(R.id.button_update);
        button_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is posted rather than called inline, so it runs on the handler's
                // thread after this click callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VersionUpdateUtil.getInstance().updateDiy(VersionActivity.this,handler);
                    }
                });
            }
        });

        textView_version = (TextView) findViewById(R.id.textview_version);
        textView_version_name = (TextView) findViewById(R.id.textview_version_name);
    }

    /**
     * Reads versionCode from this app's own package info. If NameNotFoundException is thrown, the
     * stack trace is printed and 0 is returned.
     */
    public static int packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            code = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Uses the same lookup as packageCode but reads versionName; it returns null when the lookup
     * fails.
     */
    public static String packageName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            name = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
}
