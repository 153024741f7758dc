/*
 * Inflates the fragment_answer_and_question layout with no data binding or listeners.
 */
package jcit.com.qingxuebao.fragments.course_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jcit.com.qingxuebao.R;

public class AnswerAndQuestionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_answer_and_question,container,false);
        return view;
    }
}
