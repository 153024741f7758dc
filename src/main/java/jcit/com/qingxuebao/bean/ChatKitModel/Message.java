/*
 * One chat text message: the constructor sets id, sender and text, none of which has a setter, and
 * the IMessage getters return them as given.
 */
package jcit.com.qingxuebao.bean.ChatKitModel;

import com.stfalcon.chatkit.commons.models.IMessage;

/**
 * 聊天列表中的一条文字消息
 */
public class Message implements IMessage {

    private String id;
    private User user;
    private String text;

    public Message(String id, User user, String text) {
        this.id = id;
        this.user = user;
        this.text = text;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }
}
