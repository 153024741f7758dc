/*
 * Inflates the comments layout without attaching it to the container, with no data or listeners.
 */
package jcit.com.qingxuebao.fragments.course_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jcit.com.qingxuebao.R;

public class CommentsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments,container,false);
    }
}
