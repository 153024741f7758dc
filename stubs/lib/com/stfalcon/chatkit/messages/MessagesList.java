/*
 * Stand-in for the ChatKit library (not served by Maven Central): the members the app calls,
 * written for this project.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that starts at the bottom, newest message last on screen. */
public class MessagesList extends RecyclerView {
    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }

    public <MESSAGE extends com.stfalcon.chatkit.commons.models.IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        super.setAdapter(adapter);
    }
}
