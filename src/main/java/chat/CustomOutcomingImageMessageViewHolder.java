/*
 * Binds nothing: onBind is empty and skips the base onBind, so an outgoing image row keeps only
 * what its layout and constructor give it.
 */
package chat;

import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import jcit.com.qingxuebao.bean.ChatKitModel.Message;

/**
 * 图片消息的行；教室只收发文字，图片行不显示内容
 */
public class CustomOutcomingImageMessageViewHolder extends MessageHolders.OutcomingImageMessageViewHolder<Message> {

    public CustomOutcomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(Message message) {
    }
}
