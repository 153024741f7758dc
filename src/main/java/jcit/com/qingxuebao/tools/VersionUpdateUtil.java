/*
 * Asks the server for its newest version through BaseUtils.getJson and handles the reply on a
 * Handler created for each call. A null reply shows a failure toast. Otherwise the version string
 * is sent to the caller's handler as what 0 and compared with the installed version name to pick
 * the toast.
 */
package jcit.com.qingxuebao.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jcit.com.qingxuebao.activity_item.VersionActivity;

/**
 * 检查新版本：向勤学宝服务询问最新版本，版本名通过handler（what 0）返回，并提示用户是否有更新
 */
public class VersionUpdateUtil {

    private static final String VERSION_URL = "WebInteractive/Version.ashx?MethodName=GetNewestVersion&Version=1";
    private static final VersionUpdateUtil instance = new VersionUpdateUtil();

    public static VersionUpdateUtil getInstance() {
        return instance;
    }

    public void updateDiy(final Activity activity, final Handler handler) {
        // The handler is bound to the main looper, so the toasts run on the UI thread even though
        // getJson posts from a worker thread.
        final Handler reply = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                String json = (String) msg.obj;
                String newest = json == null ? null
                        : new Gson().fromJson(json, JsonObject.class).get("ResponseData").getAsString();
                if (newest == null) {
                    Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                handler.obtainMessage(0, newest).sendToTarget();
                // A null installed name compares as "0", so any newest version above 0 counts as
                // newer.
                boolean newer = compare(newest, VersionActivity.packageName(activity)) > 0;
                Toast.makeText(activity, newer ? "发现新版本：" + newest : "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        };
        BaseUtils.getJson(HttpConfig.mBaseUrl + VERSION_URL, reply, 0);
    }

    /** 按点分的数字比较版本名，如 1.10 > 1.9 */
    static int compare(String a, String b) {
        // For compare("1.10", "1.9"), 1 minus 1 gives 0, then 10 minus 9 gives 1, so the result is
        // 1. Missing parts count as 0, so "1.0" equals "1". A non-numeric part throws
        // NumberFormatException.
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                // Only the sign of the returned difference carries meaning.
                return d;
            }
        }
        return 0;
    }
}
