/*
 * Shows four fragment pages in a swipeable pager with a tab strip. The adapter builds each
 * fragment class under its title resource, the pager takes the adapter, and the tab strip is bound
 * last so it mirrors the pager's pages and current item. The page shown first comes from the
 * FirstIndex extra.
 */
package jcit.com.qingxuebao;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import jcit.com.qingxuebao.fragments.FirstFragment;
import jcit.com.qingxuebao.fragments.FourthFragment;
import jcit.com.qingxuebao.fragments.Second2Fragment;
import jcit.com.qingxuebao.fragments.ThirdFragment;

/**
 * 主页面：首页、课程、音箱、我的四个标签，intent中的FirstIndex决定先显示哪一个
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.tab_first, FirstFragment.class)
                .add(R.string.tab_course, Second2Fragment.class)
                .add(R.string.tab_speaker, ThirdFragment.class)
                .add(R.string.tab_me, FourthFragment.class)
                .create());

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // The add order fixes the indices: 0 first, 1 course, 2 speaker, 3 me. The default is 0
        // when the extra is absent, and LoginActivity passes 3.
        pager.setCurrentItem(getIntent().getIntExtra("FirstIndex", 0));

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
    }
}
