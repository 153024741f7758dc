/*
 * A menu screen with five clickable rows that each open a different screen. onCreate finds each
 * row and registers this activity as its click listener. onClick maps the clicked view's id to one
 * target activity, builds a single Intent for it and starts it. A click from any other id leaves
 * the Intent null, so nothing is started.
 */
package com.example.testpowerlibrary.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.testpowerlibrary.BootVoiseActivity;
import com.example.testpowerlibrary.QqActivity;
import com.example.testpowerlibrary.R;
import com.example.testpowerlibrary.ResetActivity;
import com.example.testpowerlibrary.set_time.TimeSetActivity;
import com.example.testpowerlibrary.test.TestActivity;

public class MoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The five rows are kept as fields, but after onCreate they matter only as click sources;
     * onClick tells them apart by view id, not by these references.
     */
    private RelativeLayout reset_button,mButton_test,time_set_button,qq_buuton,boot_voise_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        reset_button= (RelativeLayout) findViewById(R.id.reset_button);
        reset_button.setOnClickListener(this);
        mButton_test= (RelativeLayout) findViewById(R.id.test_button);
        mButton_test.setOnClickListener(this);
        time_set_button= (RelativeLayout) findViewById(R.id.set_time_button);
        time_set_button.setOnClickListener(this);
        qq_buuton= (RelativeLayout) findViewById(R.id.set_qq_button);
        qq_buuton.setOnClickListener(this);
        boot_voise_button= (RelativeLayout) findViewById(R.id.boot_voise_button);
        boot_voise_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Stays null unless one of the five ids below matches, which is what the null check before
        // startActivity relies on.
        Intent intent = null;
        if(v.getId()==R.id.reset_button){
            intent= new Intent(this, ResetActivity.class);
        }else if(v.getId()==R.id.test_button){
            intent = new Intent(this, TestActivity.class);
        }else if(v.getId()==R.id.set_time_button){
            intent= new Intent(this, TimeSetActivity.class);
        }else if(v.getId()==R.id.set_qq_button){
            intent= new Intent(this, QqActivity.class);
        }else if(v.getId()==R.id.boot_voise_button){
            intent= new Intent(this, BootVoiseActivity.class);
        }



        if(intent!=null){
            startActivity(intent);
        }
    }
}
