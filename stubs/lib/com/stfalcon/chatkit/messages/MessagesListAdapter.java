/*
 * Stand-in for the ChatKit library (not served by Maven Central): the members the app calls,
 * written for this project.
 */
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/** Newest message first; the sender's own messages use the outgoing holder. */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder> {
    private final String mSenderId;
    private final MessageHolders mHolders;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private RecyclerView mList;

    /**
     * The image loader is ignored in this stub, whereas ChatKit's adapter passes it to its holders
     * to load avatars and images.
     */
    public MessagesListAdapter(String senderId, MessageHolders holders, Object imageLoader) {
        mSenderId = senderId;
        mHolders = holders;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        mItems.add(0, message);
        notifyItemInserted(0);
        if (scroll && mList != null) {
            mList.scrollToPosition(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mList = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the two text view types are chosen here, whereas ChatKit also gives date headers
        // and image messages types of their own.
        return mSenderId.equals(mItems.get(position).getUser().getId())
                ? MessageHolders.OUTCOMING_TEXT : MessageHolders.INCOMING_TEXT;
    }

    @Override
    public MessageHolders.BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mHolders.create(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder holder, int position) {
        holder.onBind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
