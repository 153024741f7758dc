/*
 * Stand-in for the ChatKit library (not served by Maven Central): the members the app calls,
 * written for this project.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A text field with a send button; the listener decides whether the field is cleared. */
public class MessageInput extends LinearLayout {
    private final EditText mInput;
    private InputListener mListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        addView(send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = mInput.getText().toString();
                if (text.length() > 0 && mListener != null && mListener.onSubmit(text)) {
                    mInput.setText("");
                }
            }
        });
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
