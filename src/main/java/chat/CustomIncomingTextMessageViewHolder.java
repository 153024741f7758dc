/*
 * Fills a received text row with the sender's name and the message text. Both views are looked up
 * once in the constructor and then refilled on each bind.
 */
package chat;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.ChatKitModel.Message;

/**
 * 收到的文字消息：发送者昵称与内容
 */
public class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private TextView userName;
    private TextView text;

    public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        userName = itemView.findViewById(R.id.messageUserName);
        text = itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(Message message) {
        // getUser() must be non-null here, or binding throws. The base onBind is not called, so no
        // other view in the row is updated.
        userName.setText(message.getUser().getName());
        text.setText(message.getText());
    }

    public static class Payload {
    }
}
