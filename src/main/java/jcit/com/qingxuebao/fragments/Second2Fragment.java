/*
 * Hosts the course lists as two swipeable tabs, one per course source, with SmartTabLayout drawing
 * the tab strip above a ViewPager.
 */
package jcit.com.qingxuebao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.fragments.course_list_fragment.QXBCourseFragment;
import jcit.com.qingxuebao.fragments.course_list_fragment.QXZSCourseFragment;

/**
 * 课程的第二页 重点是嵌套fragment
 */
public class Second2Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second2, null);
		init(view);
		return view;
	}

	private void init(View view) {
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's. Tab titles come from string resources, in the order they are added.
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
				getChildFragmentManager(), FragmentPagerItems.with(getContext())
				.add(R.string.qin_xue_bao, QXBCourseFragment.class)
				.add(R.string.qin_xue_ze_shi, QXZSCourseFragment.class)
				.create());

		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setAdapter(adapter);

		SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
		// Binding comes after setAdapter because the tab layout builds its tabs from the pager's
		// adapter.
		viewPagerTab.setViewPager(pager);
	}

}
