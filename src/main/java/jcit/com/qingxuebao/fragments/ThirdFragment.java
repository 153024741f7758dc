/*
 * Shows one image button that opens BLTMainActivity from the testpowerlibrary package.
 */
package jcit.com.qingxuebao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.testpowerlibrary.BLTMainActivity;

import jcit.com.qingxuebao.R;

public class ThirdFragment extends Fragment {

    private ImageView imButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_third,container,false);
        imButton = view.findViewById(R.id.button);
        imButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),BLTMainActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
