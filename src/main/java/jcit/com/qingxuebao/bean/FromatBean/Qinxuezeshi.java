/*
 * Outer reply of the qxzs service; BaseUtils accepts a login only when status is 1.
 */
package jcit.com.qingxuebao.bean.FromatBean;

/**
 * 勤学择师接口返回的外层格式，data为AES加密后的内容
 */
public class Qinxuezeshi {

    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
