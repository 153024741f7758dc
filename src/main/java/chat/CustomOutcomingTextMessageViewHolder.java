/*
 * Shows only the text of the user's own messages, with the text view found once in the
 * constructor.
 */
package chat;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.ChatKitModel.Message;

/**
 * 自己发出的文字消息
 */
public class CustomOutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    private TextView text;

    public CustomOutcomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        text = itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(Message message) {
        // The base onBind is skipped, so only this view changes on each bind.
        text.setText(message.getText());
    }
}
