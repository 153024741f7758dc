/*
 * Inflates the fragment_more_list layout as this fragment's whole view, and does no other setup
 * beyond the default lifecycle calls.
 */
package com.example.testpowerlibrary.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.testpowerlibrary.R;

public class More_Fragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The null root means the layout's root attributes have no parent to be measured against,
        // and the view is not attached here.
        View view =inflater.inflate(R.layout.fragment_more_list,null);
        return view;
    }
}
