/*
 * Shows a paged course list to a logged-in user, with pull-to-refresh and pull-up load-more, all
 * fetched through BaseUtils.getJCuserLiveList and answered through one Handler. onActivityCreated
 * sends a 999-item request whose reply only sets the total size. A refresh requests
 * mCourseListSize items and replaces the adapter rows, and each load-more requests the first
 * mCount items again and appends only the new tail. Every reply goes through jsonToBean, which
 * needs mMcrypt_key. mCount, mDvalue and mCourseListMaxSize are shared between the load-more
 * listener and the handler, and mDatas_qxzs, overwritten by each reply, backs item clicks.
 */
package jcit.com.qingxuebao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.Constant;
import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.activity_item.CourseInfoActivity;
import jcit.com.qingxuebao.adapter.QXZSCourseAdapter;
import jcit.com.qingxuebao.bean.FromatBean.Qinxuezeshi;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.QXZSCourse.CourseInfo;
import jcit.com.qingxuebao.tools.AesUitils;
import jcit.com.qingxuebao.tools.BaseUtils;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/**
 * @Description: 清学智盛页面
 * @FileName: SecondFragment
 */
public class SecondFragment extends Fragment {

    /**
     * Page size for load-more. It is also the expected length of the new tail in the
     * CUSER_LIVE_LIST_MORE case, unless the last page is shorter.
     */
    private static final int mLoadMoreNum = 4; //每次加载更多的数目

    private SmoothRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    /**
     * Holds the rows on screen: a refresh replaces them with updateData, and load-more adds to
     * them with appendData.
     */
    private QXZSCourseAdapter myAdapter; //课程列表适配器

    private TextView textView_status;

    private static final String TAG = "SecondFragment";

    private List<Course.ResponseDataBean> mDatas;//存放解析后的数据

    /**
     * Last parsed reply of any request type; item clicks read the clicked course from it by
     * position.
     */
    private List<CourseInfo> mDatas_qxzs; //清学智盛课程列表 类型：json

    /**
     * Total course count, set only by the response handled in the CUSER_LIVE_LIST_MAX case.
     * Load-more stops once mCount reaches it.
     */
    private int mCourseListMaxSize; //列表最大容量

    /**
     * Number of courses asked for on each refresh.
     */
    private int mCourseListSize=8; //列表初始数目

    /**
     * Number of courses covered so far. It is set to the size of a refresh reply, then raised by
     * mLoadMoreNum on each load-more and sent as that request's size.
     */
    private int mCount = 0; //记录列表数量

    /**
     * How many items at the end of the next load-more reply are new: mLoadMoreNum, or fewer on the
     * last page.
     */
    private int mDvalue;

    //清学智盛用户是不是登录了
    private boolean isLogined;

    /**
     * AES key that jsonToBean uses to decode the data field of every reply.
     */
    private String mMcrypt_key;
    private String mId;
    private String baseUrl;
    Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root that need a parent
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_second,null);
        init(view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMcrypt_key = BaseUtils.getMcrypt_key();
        // Login state is read once here. Only a logged-in user triggers the size request;
        // otherwise the status text reports that the user is not logged in.
        isLogined = QinxuebaoApplication.getInstance().isLogined();
        //用户登录清学智盛，获取列表
        if(isLogined){
            // This response only records the total size in the CUSER_LIVE_LIST_MAX case. The
            // visible rows come from the refresh request.
            BaseUtils.getJCuserLiveList(999,getContext(),handler,Constant.CUSER_LIVE_LIST_MAX);
        }
        else if(!isLogined){
            textView_status.setVisibility(View.VISIBLE);
            textView_status.setText(getString(R.string.status_course_not_logined));
        }


    }
    /**
     * Wires up the list, its click handler and the refresh layout. It runs from onCreateView,
     * before onActivityCreated reads the key and the login state.
     */
    private void init(View view) {
        //根据课程数量判断课程显示页面
        textView_status = view.findViewById(R.id.textview_statu);
        //网络请求列表，绑定适配器逻辑
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext())); //显示类型：垂直列表
        myAdapter = new QXZSCourseAdapter(getContext());
        //设置点击事件
        myAdapter.setOnItemClickListener(new QXZSCourseAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.e(TAG, "点击了item" + String.valueOf(position));
                Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
                Bundle bundle = new Bundle();
                // Sends the clicked course as a serializable extra under "DATA". The position
                // indexes mDatas_qxzs, and the cast fails at runtime unless CourseInfo implements
                // Serializable.
                bundle.putSerializable("DATA", (Serializable) mDatas_qxzs.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(myAdapter);

        //实现下拉刷新与加载更多
        mRefreshLayout = view.findViewById(R.id.smoothRefreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(true);//滑动到底部加载
        mRefreshLayout.setEnableSmoothRollbackWhenCompleted(true);
        // While the rows do not fill the screen, load-more stays off.
        mRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.autoRefresh(false);


        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            // Asks for the first mCourseListSize courses; the CUSER_LIVE_LIST_UPDATE case handles
            // the reply.
            @Override
            public void onRefreshing() {
                //刷新逻辑  清除数据 重新加载单页数据
                BaseUtils.getJCuserLiveList(mCourseListSize,getContext(),handler,Constant.CUSER_LIVE_LIST_UPDATE);
            }

            // Until the total-size reply arrives, mCourseListMaxSize is 0, so this only marks no
            // more data. Example with 10 courses after a refresh of 8: mCount becomes 12 and
            // mDvalue 4. Since 12 >= 10, mDvalue becomes 10 - (12 - 4) = 2, and the handler
            // appends the last 2 of the 10 returned rows. The next pull finds 12 >= 10 and stops.
            @Override
            public void onLoadingMore() {
                // 加载更多逻辑
                if (mCount < mCourseListMaxSize) {
                    mCount = mCount +mLoadMoreNum;
                    mDvalue = mLoadMoreNum;
                    Log.e(TAG, "mDvalue:" + mDvalue);
                    if (mCount >= mCourseListMaxSize) {
                        mDvalue = mCourseListMaxSize - (mCount - mLoadMoreNum);
                        Log.e(TAG, "mDvalue:" + mDvalue);
                    }
                    // Requests the whole first mCount items, not just one page; the handler slices
                    // off the new tail.
                    BaseUtils.getJCuserLiveList(mCount,getContext(),handler,Constant.CUSER_LIVE_LIST_MORE);
                } else if (mCount >= mCourseListMaxSize) {
                    // Shows the no-more-data state; a later refresh turns it off again.
                    mRefreshLayout.setEnableNoMoreData(true);
                    mRefreshLayout.refreshComplete();
                }

            }
        });
    }

    /**
     *将json转化为bean
     * @param json
     * @return
     */
    private List<CourseInfo> jsonToBean(String json){
        // Parses the outer wrapper, decodes its data string with mMcrypt_key, then parses the
        // decoded text as a CourseInfo array.
        Qinxuezeshi qinxuezeshi = new Gson().fromJson(json, Qinxuezeshi.class);
        String data = qinxuezeshi.getData();
        String decode = AesUitils.decode(mMcrypt_key,data);
        // Arrays.asList gives a fixed-size list backed by the array, so adding to it or removing
        // from it throws UnsupportedOperationException.
        List<CourseInfo> list = Arrays.asList(new Gson().fromJson(decode,CourseInfo[].class));
        return list;
    }

    //数据 获取直播或录播回调
    Handler handler = new Handler() {
        // Built without a Looper argument, so it runs on the thread that creates the fragment.
        // msg.obj must be the reply JSON string, and msg.what picks which of the three requests
        // the reply answers.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // Total-size reply: it only records the count, and no rows are shown from it.
                case Constant.CUSER_LIVE_LIST_MAX: {
                    //加载清学智盛课程列表
                    String json = (String) msg.obj;
                    mDatas_qxzs = jsonToBean(json);
                    mCourseListMaxSize = mDatas_qxzs.size();
                    Log.e(TAG, "onActivityCreated:列表最大容量：" + mCourseListMaxSize);
                    break;
                }
                case Constant.CUSER_LIVE_LIST_MORE: {
                    //多页加载清学智盛
                    String json = (String) msg.obj;
                    mDatas_qxzs = jsonToBean(json);
                    Log.e(TAG, "mDatas_qxzs.size = " + mDatas_qxzs.size());
                    List<CourseInfo> list = new ArrayList<>();
                    // mDvalue equals mLoadMoreNum when a full page was expected.
                    if (mDvalue == mLoadMoreNum) {
                        // Takes the last mDvalue items, or all of a shorter response.
                        list = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + list.size());
                    }
                    //如果为多页加载的最后一页
                    if (mDvalue < mLoadMoreNum) {
                        // Example: a 10-item reply with mDvalue 2 gives subList(8, 10).
                        list = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + list.size());
                    }

                    // Adds only the sliced tail to the rows already shown.
                    myAdapter.appendData(list);
                    //暂停下拉加载数据
                    mRefreshLayout.refreshComplete();
                    break;
                }
                case Constant.CUSER_LIVE_LIST_UPDATE: {
                    //刷新加载单页
                    String json = (String) msg.obj;
                    mDatas_qxzs = jsonToBean(json);
                    // Resets the counter to what actually came back, so a refresh of 8 that
                    // returns 5 makes the next load-more ask for 9.
                    mCount = mDatas_qxzs.size();
                    myAdapter.updateData(mDatas_qxzs);
                    // A refresh starts paging again, so pull-up loading is allowed again.
                    mRefreshLayout.setEnableNoMoreData(false);
                    mRefreshLayout.refreshComplete();
                    Log.e(TAG, "容量：" + mCount);

                    // An empty reply shows the no-courses text; any rows hide the status text.
                    if (mDatas_qxzs.size() == 0) {
                        textView_status.setVisibility(View.VISIBLE);
                        textView_status.setText(getString(R.string.status_course_null));
                    } else if (mDatas_qxzs.size() > 0) {
                        textView_status.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
