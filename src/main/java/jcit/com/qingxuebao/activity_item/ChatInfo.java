/*
 * Holds one chat entry: the sender's nickname, the message text and an int code, readable through
 * public fields or getters and setters.
 */
package jcit.com.qingxuebao.activity_item;

public class ChatInfo{
    /**
     * The constructor and setCode accept any int; nothing here checks the code against these
     * values.
     */
    static final int TYPE_RECEIVE = 1;
    static final int TYPE_SEND = 2;

    public String Message;
    public String Nickname;
    public int Code;

    public ChatInfo(String nickname,String message, int code) {
        Nickname = nickname;
        Message = message;
        Code = code;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


}
