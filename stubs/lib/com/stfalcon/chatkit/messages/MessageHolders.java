/*
 * Stand-in for the ChatKit library (not served by Maven Central): the members the app calls,
 * written for this project.
 */
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.models.IMessage;

/** Which holder class and row layout show incoming and outgoing messages. */
public class MessageHolders {
    static final int INCOMING_TEXT = 0, OUTCOMING_TEXT = 1;

    private final Class<?>[] mHolders = new Class<?>[4];
    private final int[] mLayouts = new int[4];
    private final Object[] mPayloads = new Object[4];

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return set(INCOMING_TEXT, holder, layout, payload);
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(OUTCOMING_TEXT, holder, layout, null);
    }

    public MessageHolders setIncomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(2, holder, layout, null);
    }

    public MessageHolders setOutcomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        return set(3, holder, layout, null);
    }

    private MessageHolders set(int type, Class<?> holder, int layout, Object payload) {
        mHolders[type] = holder;
        mLayouts[type] = layout;
        mPayloads[type] = payload;
        return this;
    }

    /**
     * Only the four text and image kinds have slots, and a holder class must have a (View, Object)
     * constructor or this throws, while ChatKit's own MessageHolders also builds date headers and
     * registered custom content types, which this stub cannot create.
     */
    BaseMessageViewHolder create(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayouts[type], parent, false);
        try {
            return (BaseMessageViewHolder) mHolders[type].getConstructor(View.class, Object.class)
                    .newInstance(view, mPayloads[type]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder " + mHolders[type], e);
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected final Object payload;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }

    public abstract static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public abstract static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public abstract static class IncomingImageMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public abstract static class OutcomingImageMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }
}
