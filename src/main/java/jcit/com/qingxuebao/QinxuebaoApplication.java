/*
 * Keeps app-wide login state in a static singleton that is assigned in onCreate, so getInstance
 * returns null before the application is created. LoginActivity writes the id, name and logged-in
 * flag here after both logins succeed. At startup, the HttpConfig base URLs are replaced when
 * matching system properties exist.
 */
package jcit.com.qingxuebao;

import com.example.testpowerlibrary.CwApplication;

import jcit.com.qingxuebao.tools.HttpConfig;

/**
 * 全局变量：登录状态、勤学宝账号id与姓名
 */
public class QinxuebaoApplication extends CwApplication {

    private static QinxuebaoApplication instance;

    private boolean logined;
    /**
     * This stays "0" until a login stores a real student id.
     */
    private String mQinxuebaoId = "0";
    private String mUserName;
    /** AnyChat 云平台分配的应用id */
    private String AppGuid = "";

    public static QinxuebaoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 服务地址可由系统属性指定，未指定时使用HttpConfig中的地址
        HttpConfig.mBaseUrl = System.getProperty("qingxuebao.baseUrl", HttpConfig.mBaseUrl);
        HttpConfig.mBaseUrl_qxzs = System.getProperty("qingxuebao.qxzsUrl", HttpConfig.mBaseUrl_qxzs);
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getmQinxuebaoId() {
        return mQinxuebaoId;
    }

    public void setmQinxuebaoId(String mQinxuebaoId) {
        this.mQinxuebaoId = mQinxuebaoId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmBaseUrl() {
        return HttpConfig.mBaseUrl;
    }

    public String getAppGuid() {
        return AppGuid;
    }
}
