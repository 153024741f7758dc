/*
 * Binds a list of Song objects to a list view. Each row inflates the music_item layout and fills
 * its title, artist and time text views from the Song at that row's position.
 */
package com.example.testpowerlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testpowerlibrary.R;
import com.example.testpowerlibrary.bean.Song;

import java.util.List;

public class Adapter extends BaseAdapter {
    Context mContext;
    List<Song> mList;
    TextView mTitle;
    TextView mArtist;
    TextView mTime;

    /**
     * The list is stored by reference, so the row count and row contents follow whatever the list
     * holds at the moment the view asks.
     */
    public Adapter(List<Song> mList, Context context) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh row. The three TextView fields
        // are reassigned on each call and only refer to the row built most recently.
        View view = View.inflate(mContext, R.layout.music_item, null);
        mTitle = (TextView) view.findViewById(R.id.music_title);
        mArtist = (TextView) view.findViewById(R.id.music_artist);
        mTime = (TextView) view.findViewById(R.id.music_time);
        mTitle.setText(mList.get(position).getTitle());
        mArtist.setText(mList.get(position).getArtist());
        mTime.setText(mList.get(position).getTime());
        return view;
    }
}
