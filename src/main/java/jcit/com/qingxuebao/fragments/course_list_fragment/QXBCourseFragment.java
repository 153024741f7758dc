/*
 * Drives a paged course list from three request kinds sent through BaseUtils.getJCuserLiveList:
 * one asking for 999 items to learn the full count, a refresh asking for mCourseListSize items,
 * and load-more requests asking for a growing count. Each reply is an outer JSON whose data string
 * jsonToBean decrypts with mMcrypt_key and parses into CourseInfo objects. A refresh reply resets
 * mCount and replaces the adapter rows, while a load-more reply is cut to its last mDvalue items
 * and appended. The refresh listener sets mCount and mDvalue before each request and handler reads
 * them when the reply comes back, so pull-up paging only works once the 999-item reply has set
 * mCourseListMaxSize.
 */
package jcit.com.qingxuebao.fragments.course_list_fragment;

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
 * Course list shown after login. Pull-down refreshes it and pull-up extends it. Every server reply
 * comes back through handler, keyed by a CUSER_LIVE_LIST code of Constant.
 */
public class QXBCourseFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private QXZSCourseAdapter myAdapter;
    private List<Course.ResponseDataBean> mDatas;
    private static final String TAG = "QXBCourseFragment";
    private TextView textView_status;
    private SmoothRefreshLayout mRefreshLayout;
    /**
     * Courses from the latest reply of any of the three kinds; item clicks read from it.
     */
    private List<CourseInfo> mDatas_qxzs;
    private String baseUrl;
    /**
     * Row count every pull-down refresh asks for.
     */
    private int mCourseListSize = 8;
    /**
     * Used by jsonToBean to decrypt every reply, so it must be set before a reply is parsed.
     */
    private String mMcrypt_key;
    private boolean isLogined;
    /**
     * Total course count, set from the size of the 999-item reply. It stays 0 until that reply
     * arrives, and for good when not logged in; while it is 0 every pull-up goes straight to
     * marking the list complete.
     */
    private int mCourseListMaxSize;
    Handler mHandler;
    /**
     * Rows asked for so far: reset to the refresh reply's size and raised by loadMoreNum before
     * each load-more request.
     */
    private int mCount = 0;
    private static final int loadMoreNum = 4;
    /**
     * Trailing items of the next load-more reply to append: loadMoreNum on a full page, fewer on
     * the last page. Before any pull-up it is 0, which would make a load-more reply append
     * nothing.
     */
    private int mDvalue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qxb_course, null);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the request below so its reply can be decrypted.
        mMcrypt_key = BaseUtils.getMcrypt_key();
        isLogined = QinxuebaoApplication.getInstance().isLogined();
        // The 999 is only a request size; the count used for paging is the size of whatever comes
        // back.
        if (isLogined) {
            // 请求一次获取最大容量
            BaseUtils.getJCuserLiveList(999, getContext(), handler, Constant.CUSER_LIVE_LIST_MAX);
        } else if (!isLogined) {
            // Without login no total is fetched, so mCourseListMaxSize stays 0.
            textView_status.setVisibility(View.VISIBLE);
            textView_status.setText(getString(R.string.status_course_not_logined));
        }

    }

    private void init(View view) {
        textView_status = (TextView) view.findViewById(R.id.textview_statu);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        //设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Adapter
        myAdapter = new QXZSCourseAdapter(getContext());
        myAdapter.setOnItemClickListener(new QXZSCourseAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Log.e(TAG, "点击了item" + String.valueOf(postion));
                Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
                Bundle bundle = new Bundle();
                // postion indexes mDatas_qxzs, the list from whichever reply came last, and the
                // cast needs CourseInfo to be Serializable to go into the extra.
                bundle.putSerializable("DATA", (Serializable) mDatas_qxzs.get(postion));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(myAdapter);
        mRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.smoothRefreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableSmoothRollbackWhenCompleted(true);
        mRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.autoRefresh(true);
        // These callbacks only send requests and set paging state; handler applies each reply.
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                //下拉刷新请求默认8个
                BaseUtils.getJCuserLiveList(mCourseListSize, getContext(), handler, Constant.CUSER_LIVE_LIST_UPDATE);

            }

            @Override
            public void onLoadingMore() {
                // 上拉加载更多 判断列表长度是否还够请求
                if (mCount < mCourseListMaxSize) {
                    mCount += loadMoreNum;
                    mDvalue = loadMoreNum;
                    Log.e(TAG, "mDvalue:" + mDvalue);

                    if (mCount >= mCourseListMaxSize) {
                        // mCount - loadMoreNum is the count before this step, so mDvalue is just
                        // the number of items still missing.
                        mDvalue = mCourseListMaxSize - (mCount - loadMoreNum);
                        Log.e(TAG, "mDvalue:" + mDvalue);
                    }

                    // Asks for all mCount rows, not only the new ones; the MORE case of handler
                    // keeps only the tail.
                    BaseUtils.getJCuserLiveList(mCount, getContext(), handler, Constant.CUSER_LIVE_LIST_MORE);
                } else {
                    // Always true here, since this branch runs only when mCount is not below the
                    // total, including a total of 0.
                    if (mCount >= mCourseListMaxSize) {
                        // 加载全部
                        mRefreshLayout.setEnableNoMoreData(true);
                        mRefreshLayout.refreshComplete();
                    }

                }

            }
        });


    }

    /**
     * Parses the outer JSON into Qinxuezeshi, decrypts its data string with mMcrypt_key, then
     * parses the plaintext as a CourseInfo array. Arrays.asList returns a fixed-size list backed
     * by that array, so callers may read it or take subList views, but adding or removing throws
     * UnsupportedOperationException.
     */
    private List<CourseInfo> jsonToBean(String json) {
        List<CourseInfo> datas = null;
        Qinxuezeshi qinxuezeshi = new Gson().fromJson(json, Qinxuezeshi.class);
        String data = qinxuezeshi.getData();
        String currentList = AesUitils.decode(mMcrypt_key, data);
        datas = Arrays.asList(new Gson().fromJson(currentList, CourseInfo[].class));
        return datas;
    }

    /**
     * Built at field initialization, so it is bound to the looper of the thread that creates the
     * fragment; every case here touches views or the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            String response = null;
            switch (msg.what) {

                case Constant.CUSER_LIVE_LIST_MAX: // 最大容量
                    response = (String) msg.obj;
                    // This reply also replaces mDatas_qxzs, but only its size feeds paging and the
                    // adapter is left as it is.
                    mDatas_qxzs = jsonToBean(response);
                    // 获取最大列表容量
                    mCourseListMaxSize = mDatas_qxzs.size();
                    Log.e(TAG, "onActivityCreated:列表最大容量：" + mCourseListMaxSize);
                    break;
                case Constant.CUSER_LIVE_LIST_MORE: // 上拉加载更多
                    response = (String) msg.obj;
                    List<CourseInfo> mDatas_qxzs_append = new ArrayList<>();
                    // mDatas_qxzs becomes the whole reply, so later clicks index into this list.
                    mDatas_qxzs = jsonToBean(response);
                    Log.e(TAG, "mDatas_qxzs.size = " + mDatas_qxzs.size());
                    // Both branches take the last mDvalue items, or all of a shorter reply.
                    if (mDvalue == 4) {
                        // Examples: a 10-item reply with mDvalue 2 gives subList(8, 10); a 1-item
                        // reply with mDvalue 4 gives subList(0, 1). The result is a view over the
                        // reply list.
                        mDatas_qxzs_append = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + mDatas_qxzs_append.size());
                    }
                    if (mDvalue < 4) {
                        mDatas_qxzs_append = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + mDatas_qxzs_append.size());
                    }
                    myAdapter.appendData(mDatas_qxzs_append);
                    // Ends the load-more state on the layout.
                    mRefreshLayout.refreshComplete();
                    break;

                case Constant.CUSER_LIVE_LIST_UPDATE: // 刷新
                    response = (String) msg.obj;
                    // 实体bean
                    mDatas_qxzs = jsonToBean(response);
                    // Paging restarts from the refresh reply's size: with 8 rows back, the next
                    // pull-up asks for 12.
                    mCount = mDatas_qxzs.size();
                    myAdapter.updateData(mDatas_qxzs);
                    // A refresh starts paging again, so pull-up loading is allowed again.
                    mRefreshLayout.setEnableNoMoreData(false);
                    mRefreshLayout.refreshComplete();
                    Log.e(TAG, "容量：" + mCount);
                    // An empty reply shows the no-course text; a non-empty one hides the status
                    // view, whatever it was showing.
                    if (mDatas_qxzs.size() == 0) {
                        textView_status.setVisibility(View.VISIBLE);
                        textView_status.setText(getString(R.string.status_course_null));
                    } else if (mDatas_qxzs.size() > 0) {
                        textView_status.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
