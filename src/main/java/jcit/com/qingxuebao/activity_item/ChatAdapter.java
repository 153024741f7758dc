/*
 * Adapts a list of ChatInfo entries to list rows, each showing the sender's nickname followed by "
 * : " and then the message text. getView reuses recycled rows, keeping both TextViews in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated. The
 * adapter keeps the caller's list reference rather than a copy.
 */
package jcit.com.qingxuebao.activity_item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jcit.com.qingxuebao.R;

public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatInfo> mChatInfos;

    public ChatAdapter(Context mContext, List<ChatInfo> mChatInfos) {
        this.mContext = mContext;
        this.mChatInfos = mChatInfos;
    }

    @Override
    public int getCount() {
        return mChatInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows its slot rather than the entry when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row can be recycled, so one is inflated and its holder is
        // attached through setTag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chat_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView_receive = (TextView) convertView.findViewById(R.id.message_receive);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.nikename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps an older entry's
        // content; a nickname "A" shows as "A : ".
        viewHolder.nickName.setText(mChatInfos.get(position).getNickname() + " : ");
        viewHolder.textView_receive.setText(mChatInfos.get(position).getMessage());



        return convertView;
    }

    private class ViewHolder {
        TextView nickName;
        TextView textView_receive;
    }
}
