/*
 * One chat participant, built once from id, name, avatar and an online flag; the IUser getters
 * return the id and name exactly as given.
 */
package jcit.com.qingxuebao.bean.ChatKitModel;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * 聊天列表中的用户
 */
public class User implements IUser {

    private String id;
    private String name;
    private String avatar;
    private boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
