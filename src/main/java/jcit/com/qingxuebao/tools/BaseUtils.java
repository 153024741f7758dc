/*
 * Runs each request on a new thread with a blocking GET and reports back by posting the caller's
 * what to the caller's Handler, so results arrive on that handler's thread. Plain requests go
 * through Request. It either drops failures or posts them as a null object, depending on
 * sendFailure, and can parse the body as Course. qxzsLogin has its own thread because it decrypts
 * the reply's data with AesUitils and saves it to preferences. getQXZSUserInfo_data later reads
 * that saved data for the uid that getJCuserLiveList needs.
 */
package jcit.com.qingxuebao.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import config.Constant;
import jcit.com.qingxuebao.bean.FromatBean.Qinxuezeshi;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.QXZSCourse.QXZSUserInfo;

/**
 * 勤学宝与勤学择师两个服务的网络请求。请求在子线程中执行，结果通过调用者的Handler和what返回。
 */
public class BaseUtils {

    private static final String TAG = "BaseUtils";
    private static final String MCRYPT_KEY = "jcitqxzs20180901";
    private static final String QXZS_USERINFO = "QXZSUSERINFO";

    /** 勤学择师data字段的解密密钥 */
    public static String getMcrypt_key() {
        return MCRYPT_KEY;
    }

    /** 登录后保存的勤学择师用户信息，未登录时为null */
    public static QXZSUserInfo getQXZSUserInfo_data(Context context) {
        // Reads the decrypted data that qxzsLogin saved, and returns null until a successful qxzs
        // login has stored it.
        String json = context.getSharedPreferences(QXZS_USERINFO, Context.MODE_PRIVATE).getString("user_info", null);
        return json == null ? null : new Gson().fromJson(json, QXZSUserInfo.class);
    }

    /** 当前用户的前count个直播课程，msg.obj为返回的json */
    public static void getJCuserLiveList(int count, Context context, Handler handler, int what) {
        QXZSUserInfo userInfo = getQXZSUserInfo_data(context);
        // Without a saved user there is no uid, so nothing is requested and the handler never gets
        // a message.
        if (userInfo == null) {
            return;
        }
        request(HttpConfig.mBaseUrl_qxzs + "live/list?uid=" + userInfo.getUid() + "&count=" + count, handler, what, false);
    }

    /** 学生的课程列表，msg.obj为解析后的Course */
    public static void getCourseListByStudentId(String id, Handler handler, int what) {
        // parseCourse is true, so the body arrives as a Course object; a failed request posts
        // nothing.
        request(HttpConfig.mBaseUrl + HttpConfig.mGetCourseListByStudentIdUrl + "&StudentId=" + encode(id), handler, what, true);
    }

    /** 课时的房间号，what为GETROOMID，msg.obj为返回的ClassRoom json */
    public static void studentGetCourseRoomId(String qxbId, String lessonsId, Handler handler) {
        // The reply always uses Constant.GETROOMID as what, so the caller's handler must handle
        // that code; failures post nothing.
        request(HttpConfig.mBaseUrl + HttpConfig.mStudentGetCourseRoomIdUrl + "&StudentId=" + encode(qxbId)
                + "&LessonsId=" + encode(lessonsId), handler, Constant.GETROOMID, false);
    }

    /** 勤学择师登录，成功时保存用户信息，msg.obj为用户信息，失败为null */
    public static void qxzsLogin(final Context context, final String account, final String password, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = get(HttpConfig.mBaseUrl_qxzs + "user/login?uname=" + encode(account) + "&password=" + encode(password));
                QXZSUserInfo userInfo = null;
                if (json != null) {
                    Qinxuezeshi qinxuezeshi = new Gson().fromJson(json, Qinxuezeshi.class);
                    // Only status 1 is accepted. Any other status leaves userInfo null, which the
                    // caller cannot tell apart from a network failure.
                    if (qinxuezeshi.getStatus() == 1) {
                        // The decrypted text is saved before it is parsed, so getQXZSUserInfo_data
                        // later reads exactly this JSON.
                        String data = AesUitils.decode(MCRYPT_KEY, qinxuezeshi.getData());
                        context.getSharedPreferences(QXZS_USERINFO, Context.MODE_PRIVATE).edit().putString("user_info", data).apply();
                        userInfo = new Gson().fromJson(data, QXZSUserInfo.class);
                    }
                }
                // This is posted on both the success path and the failure paths above.
                handler.obtainMessage(what, userInfo).sendToTarget();
            }
        }).start();
    }

    /** 勤学宝家长登录，msg.obj为返回的Parent json，请求失败为null */
    public static void parentLogin(String account, String password, Handler handler, int what) {
        // Going through getJson means a failed request still reaches the handler, as a null
        // object.
        getJson(HttpConfig.mBaseUrl + HttpConfig.url + "&Account=" + encode(account) + "&Password=" + encode(password), handler, what);
    }

    /** msg.obj为返回的json，请求失败为null */
    static void getJson(String url, Handler handler, int what) {
        // With sendFailure true, a null body is still posted.
        new Thread(new Request(url, handler, what, false, true)).start();
    }

    private static void request(String url, Handler handler, int what, boolean parseCourse) {
        // With sendFailure false, failed requests end silently.
        new Thread(new Request(url, handler, what, parseCourse, false)).start();
    }

    private static class Request implements Runnable {
        private final String url;
        private final Handler handler;
        private final int what;
        private final boolean parseCourse;
        /**
         * When false, a failed request posts nothing; when true, it posts a message whose obj is
         * null.
         */
        private final boolean sendFailure;

        Request(String url, Handler handler, int what, boolean parseCourse, boolean sendFailure) {
            this.url = url;
            this.handler = handler;
            this.what = what;
            this.parseCourse = parseCourse;
            this.sendFailure = sendFailure;
        }

        @Override
        public void run() {
            String json = get(url);
            // For example, a timeout through request() returns here with no message, while the
            // same timeout through getJson posts obj null.
            if (json == null && !sendFailure) {
                return;
            }
            Message msg = handler.obtainMessage(what);
            // With parseCourse the body is converted to Course; otherwise the raw string is passed
            // on unchanged.
            msg.obj = parseCourse ? new Gson().fromJson(json, Course.class) : json;
            handler.sendMessage(msg);
        }
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10000 ms, for connecting and for each read, so a stalled server ends
            // in the catch below instead of holding the thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any code other than 200, including other 2xx codes, counts as a failure and yields
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " -> " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, url + " 请求失败", e);
            return null;
        } finally {
            // The connection is released on every path, including the early non-200 return and
            // exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty parameter, and a space is encoded as +, so "a b"
            // becomes "a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
