/*
 * Runs a music player on a remote device through the shared SyretixPowerControl: buttons send
 * source, track, play/pause and rhythm commands, the seekbar sends volume, and a broadcast
 * receiver writes device reports back into the views. onCreate registers the receiver before
 * sending any command, so broadcasts raised in reply can reach it. Track names live in the
 * application's music list, which the adapter reads on every call and the receiver clears when the
 * reported source changes. Source ids are shared by the click handler and the receiver: 1
 * bluetooth, 2 SD, 3 USB.
 */
package com.example.testpowerlibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syretix.power.cwpower.SyretixPowerControl;
import com.syretix.power.cwpower.CwBluetoothPower;

import java.util.HashMap;

public class MusicActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from the CwBluetoothPower singleton; every command on this screen goes through this
     * one object.
     */
    private SyretixPowerControl builwinPowerControl;
    private ListView music_list;
    private Button sd_model;
    private Button usb_model;
    private Button bluetooth_model;
    private TextView music_info;
    private ImageView cancle;
    private SeekBar seekbar_volume;
    private ImageView music_last;
    private ImageView music_play_or_pause;
    private ImageView music_next;
    private Button music_rhythm;
    /**
     * Kept only on this side and flipped on each rhythm click, so it starts at 0 each time the
     * screen is created, whatever the device state.
     */
    private int is_music_rhythm = 0;
    /**
     * Also overwritten by the music_isopen value of each content broadcast, so the next play click
     * flips from the device-reported state rather than the last local toggle.
     */
    private int isPlay = 0;//0关闭音乐，1打开音乐;
    private MusicListAdapter musicListAdapter;
    private LinearLayout mLinearLayout_play_or_pause;
    /**
     * Holds the music list and the current source id shared by the adapter and the receiver.
     */
    private CwApplication cwApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
         cwApplication= (CwApplication) this.getApplication();

        // Registration happens before switch_Music and getState are sent; onDestroy removes this
        // same receiver.
        CwApplication.registerAppReceiver(this, mMusicReceiver, makeMainIntentFilter());
        builwinPowerControl = CwBluetoothPower.getInstance().getPowerControl();
        builwinPowerControl.switch_Music();
        init();
    }
    public void init(){
        seekbar_volume=((SeekBar)findViewById(R.id.seekbar_volume));
        // The launch intent's VOLUME_LEVE extra sets the start level, 5 if absent; the listener is
        // attached after this call, so the initial value is not sent to the device.
        seekbar_volume.setProgress(getIntent().getIntExtra("VOLUME_LEVE",5));
        seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent to the device. setProgress from the VOLUME_LEVE
                // broadcast also lands here with fromUser false, and it must not be sent back.
                if(fromUser) {
                    // User drags call this only after onCreate has assigned the controller.
                    if (builwinPowerControl != null)
                        builwinPowerControl.soundVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cancle = ((ImageView) findViewById(R.id.cancle));
        cancle.setOnClickListener(this);
        mLinearLayout_play_or_pause = ((LinearLayout) findViewById(R.id.ll_play));
        mLinearLayout_play_or_pause.setOnClickListener(this);
        music_info = ((TextView) findViewById(R.id.music_info));
        music_list = ((ListView) findViewById(R.id.music_list));

         sd_model=((Button)findViewById(R.id.sd_model));
         usb_model=((Button)findViewById(R.id.usb_model));
         bluetooth_model=((Button)findViewById(R.id.bluetooth_model));
         music_last=((ImageView) findViewById(R.id.previous));
         music_play_or_pause=((ImageView)findViewById(R.id.play));
         music_next=((ImageView) findViewById(R.id.next));
         music_rhythm=((Button) findViewById(R.id.music_rhythm));

         // The adapter is built before the list is attached, and it reads cwApplication at each
         // call, so it needs no data of its own.
         musicListAdapter=new MusicListAdapter();

        sd_model.setOnClickListener(this);
        usb_model.setOnClickListener(this);
        bluetooth_model.setOnClickListener(this);
        music_last.setOnClickListener(this);
        music_play_or_pause.setOnClickListener(this);

        music_next.setOnClickListener(this);
        music_rhythm.setOnClickListener(this);

        music_list.setAdapter(musicListAdapter);
        music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions start at 0, while the value sent is position+1, so tapping
                // the first row sends 1.
                builwinPowerControl.setMusicListIndex(position+1);
            }
        });
        // Requested last, after every view and listener is assigned, so a reply broadcast finds
        // the fields set.
        builwinPowerControl.getState();
    }



    /**
     * Each action here must match a branch of mMusicReceiver; a branch whose action is left out of
     * the filter never runs.
     */
    private IntentFilter makeMainIntentFilter() {
        IntentFilter mMainIntentFilter = new IntentFilter();
        mMainIntentFilter.addAction("VOLUME_LEVE");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_CONTENT");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_NAME");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_LIST_NAME");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_LOCAL_CONTROL");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_CLOSE");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_OPEN");
        mMainIntentFilter.addAction("MUSICFRAGMENT_MUSIC_SOURCE_STATE");
        return mMainIntentFilter;
    }


    private final BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("MUSICFRAGMENT_MUSIC_CONTENT")) {
                // A map of field name to value; each entry becomes one "key:value" line, in
                // HashMap iteration order, which is not fixed.
                HashMap<String, String> music_content = (HashMap<String, String>) intent.getSerializableExtra("MUSICFRAGMENT_MUSIC_CONTENT");

                StringBuilder stringBuilder = new StringBuilder();
                for (String  key : music_content.keySet()) {
                    stringBuilder.append(key+":"+music_content.get(key)+"\n");
                }
                // The map must carry music_isopen as an integer string; the empty-string
                // concatenation turns a missing value into "null", which parseInt does not accept.
                isPlay=Integer.parseInt(""+music_content.get("music_isopen"));
                music_info.setText(stringBuilder);

            } else if (action.equals("MUSICFRAGMENT_MUSIC_NAME")) {

            } else if (action.equals("MUSICFRAGMENT_MUSIC_LIST_NAME")) {
                // The names themselves are stored in cwApplication, so only a redraw is needed
                // here.
                musicListAdapter.notifyDataSetChanged();

            } else if (action.equals("MUSICFRAGMENT_MUSIC_SOURCE_STATE")) {
                // The list is cleared only when the reported source differs from the stored one,
                // e.g. stored 2 and reported 3 clears it and stores 3, while a repeated report of
                // 2 keeps the list.
                if(intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_STATE",0)!=cwApplication.getCurrent_music_source()){
                    cwApplication.getMusicList().clear();
                    musicListAdapter.notifyDataSetChanged();
                    cwApplication.setCurrent_music_source(intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_STATE",0));
                }
                // All three labels are reset first so that only the reported source carries the
                // marker suffix below; any id other than 1, 2 or 3 leaves all three plain.
                sd_model.setText(getResources().getString(R.string.sd_model));
                usb_model.setText(getResources().getString(R.string.usb_device));
                bluetooth_model.setText(getResources().getString(R.string.bluetooth));
                switch (intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_STATE",0)){
                    case 2:
                        sd_model.setText(getResources().getString(R.string.sd_model)+"\n(?????)");
                        break;
                    case 3:
                        usb_model.setText(getResources().getString(R.string.usb_device)+"\n(?????)");
                        break;
                    case 1:
                        bluetooth_model.setText(getResources().getString(R.string.bluetooth)+"\n(?????)");
                        break;
                }
                // Only sources above 1 (SD and USB) request a track list; bluetooth and a missing
                // extra (0) do not.
                if(intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_STATE",0)>1){
                    builwinPowerControl.getPageMusicList();
                }

            }else if (action.equals("MUSICFRAGMENT_MUSIC_SOURCE_CLOSE")) {
                // The default of -1 matches no case, so a broadcast without the extra disables
                // nothing; the open branch below undoes it with the same id mapping.
                switch (intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_CLOSE",-1)){
                    case 2:
                        sd_model.setEnabled(false);
                        break;
                    case 3:
                        usb_model.setEnabled(false);
                        break;
                    case 1:
                        bluetooth_model.setEnabled(false);
                        break;
                }

            }else if (action.equals("MUSICFRAGMENT_MUSIC_SOURCE_OPEN")) {
                switch (intent.getIntExtra("MUSICFRAGMENT_MUSIC_SOURCE_OPEN",-1)){
                    case 2:
                        sd_model.setEnabled(true);
                        break;
                    case 3:
                        usb_model.setEnabled(true);
                        break;
                    case 1:
                        bluetooth_model.setEnabled(true);
                        break;
                }

            } else if(action.equals("VOLUME_LEVE")){
                // This setProgress reaches onProgressChanged with fromUser false, so the level is
                // not sent back to the device.
                seekbar_volume.setProgress(intent.getIntExtra("VOLUME_LEVE",5));
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mMusicReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sd_model) {
            // Source codes match the receiver's mapping: 2 SD, 3 USB, 1 bluetooth.
            builwinPowerControl.setMusicSource(2);

        } else if (id == R.id.usb_model) {
            builwinPowerControl.setMusicSource(3);

        } else if (id == R.id.bluetooth_model) {
            builwinPowerControl.setMusicSource(1);

        } else if (id == R.id.previous) {
            builwinPowerControl.musicLast();
            Log.e("music","");

        } else if (id == R.id.play) {
            // The assignment inside the call flips isPlay and sends the new value in one step;
            // afterwards 0 shows the play icon and 1 the pause icon.
            builwinPowerControl.musicIsPlay(isPlay = (isPlay == 0 ? 1 : 0));
            if(isPlay==0){
                music_play_or_pause.setImageResource(R.drawable.play);
            }else{
                music_play_or_pause.setImageResource(R.drawable.pause);
            }
            Log.e("music","");

        } else if (id == R.id.next) {
            builwinPowerControl.musicNext();
            Log.e("music","");

        } else if (id == R.id.music_rhythm) {
            // Same flip-and-send pattern as play/pause, on the local rhythm flag.
            builwinPowerControl.setMusicLBopen(is_music_rhythm = (is_music_rhythm == 0 ? 1 : 0));

        } else if (id == R.id.cancle) {
            finish();

        }
    }

    /**
     * Holds no copy of the names; each call reads cwApplication's list, so any change to that list
     * needs notifyDataSetChanged before the ListView next asks for rows.
     */
    private class MusicListAdapter extends BaseAdapter {
        private LayoutInflater mInflator;
        public MusicListAdapter() {
            mInflator = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return cwApplication.getMusicList().size();
        }

        @Override
        public Object getItem(int i) {
            return cwApplication.getMusicList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // General ListView optimization code.
            ViewHolder viewHolder;
            // A null view means no recycled row is available, so a new one is inflated and its
            // ViewHolder is stored in the tag; recycled rows reuse the stored holder.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_music, null);
                viewHolder = new ViewHolder();
                viewHolder.music_name = ((TextView)view.findViewById(R.id.music_name));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.music_name.setText(cwApplication.getMusicList().get(i));
            return view;
        }
    }

    /**
     * Caches the row's TextView so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView music_name;
    }
}
