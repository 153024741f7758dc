/*
 * User record of the qxzs service, parsed from the decrypted login data and from its saved copy.
 */
package jcit.com.qingxuebao.bean.QXZSCourse;

/**
 * 勤学择师的用户信息
 */
public class QXZSUserInfo {

    private int uid;
    private String uname;
    private String userface;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserface() {
        return userface;
    }
}
