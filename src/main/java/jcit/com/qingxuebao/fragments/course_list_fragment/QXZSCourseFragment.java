/*
 * Shows a course list that pull-down refreshes and pull-up extends, fed by
 * BaseUtils.getJCuserLiveList requests whose replies arrive in handler, told apart by a Constant
 * code in msg.what. onActivityCreated first asks a logged-in user's list for 999 items so the
 * reply's size becomes mCourseListMaxSize; each refresh asks for mCourseListSize items and
 * restarts paging at the reply's size. Each pull-up raises mCount by loadMoreNum, asks again for
 * all mCount items and appends only the last mDvalue of the reply. Every reply passes through
 * jsonToBean, which decrypts it with mMcrypt_key. Without login no total is fetched, so a pull-up
 * can only mark the list complete.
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

public class QXZSCourseFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private QXZSCourseAdapter myAdapter;
    private List<Course.ResponseDataBean> mDatas;
    private static final String TAG = "SecondFragment";
    private TextView textView_status;
    private SmoothRefreshLayout mRefreshLayout;
    /**
     * Holds the courses of the most recent reply, whichever code it came with; the click listener
     * reads from it.
     */
    private List<CourseInfo> mDatas_qxzs;
    private String baseUrl;
    /**
     * Size of each refresh request.
     */
    private int mCourseListSize = 8;
    private String mMcrypt_key;
    private boolean isLogined;
    /**
     * Count from the 999-item reply; 0 until it arrives, and while 0 load-more never sends a
     * request.
     */
    private int mCourseListMaxSize;
    Handler mHandler;
    /**
     * Rows requested so far; a refresh sets it to the reply size and each pull-up adds
     * loadMoreNum.
     */
    private int mCount = 0;
    private static final int loadMoreNum = 4;
    /**
     * How many items at the end of a load-more reply are appended; loadMoreNum except on the final
     * page, and 0 before the first pull-up.
     */
    private int mDvalue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qxzscourse, null);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the request below, since its reply is decrypted with this key.
        mMcrypt_key = BaseUtils.getMcrypt_key();
        isLogined = QinxuebaoApplication.getInstance().isLogined();
        // The reply size, not the 999, becomes the total used for paging.
        if (isLogined) {
            // 请求一次获取最大容量
            BaseUtils.getJCuserLiveList(999, getContext(), handler, Constant.CUSER_LIVE_LIST_MAX);
        } else if (!isLogined) {
            // No total is requested here, so mCourseListMaxSize keeps its 0.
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
                // postion is looked up in mDatas_qxzs, the latest parsed reply; CourseInfo must be
                // Serializable for this cast.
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
        mRefreshLayout.autoRefresh(false);
        // Both callbacks only issue requests and update paging fields; the replies are handled in
        // handler.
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
                        // Subtracting loadMoreNum gives the count before this pull-up, so mDvalue
                        // is what remains up to the total.
                        mDvalue = mCourseListMaxSize - (mCount - loadMoreNum);
                        Log.e(TAG, "mDvalue:" + mDvalue);
                    }

                    // The whole list up to mCount is requested again; handler keeps only its last
                    // mDvalue items.
                    BaseUtils.getJCuserLiveList(mCount, getContext(), handler, Constant.CUSER_LIVE_LIST_MORE);
                } else {
                    // Reaching this branch already means mCount is at or past the total, so the
                    // check always holds, a total of 0 included.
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
     * Three steps: Gson reads the envelope, AesUitils.decode turns its data string into plaintext
     * with mMcrypt_key, and Gson reads that as a CourseInfo array. The list from Arrays.asList has
     * a fixed size, so add or remove on it throws UnsupportedOperationException.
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
     * Created when the fragment is constructed, so it runs on that thread's looper; its cases
     * update views and the adapter.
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
                    // mDatas_qxzs is replaced by this reply too, yet only its size is used and the
                    // adapter stays unchanged.
                    mDatas_qxzs = jsonToBean(response);
                    // 获取最大列表容量
                    mCourseListMaxSize = mDatas_qxzs.size();
                    Log.e(TAG, "onActivityCreated:列表最大容量：" + mCourseListMaxSize);
                    break;
                case Constant.CUSER_LIVE_LIST_MORE: // 上拉加载更多
                    response = (String) msg.obj;
                    List<CourseInfo> mDatas_qxzs_append = new ArrayList<>();
                    // The full reply replaces mDatas_qxzs, so clicks from now on index into it.
                    mDatas_qxzs = jsonToBean(response);
                    Log.e(TAG, "mDatas_qxzs.size = " + mDatas_qxzs.size());
                    // Either branch appends the last mDvalue items, or all of a shorter reply.
                    if (mDvalue == 4) {
                        // Examples: with 8 items and mDvalue 4 this is subList(4, 8); with 2 items
                        // and mDvalue 4 it is subList(0, 2). Either way it is a view of the reply
                        // list.
                        mDatas_qxzs_append = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + mDatas_qxzs_append.size());
                    }
                    if (mDvalue < 4) {
                        mDatas_qxzs_append = mDatas_qxzs.subList(Math.max(0, mDatas_qxzs.size() - mDvalue), mDatas_qxzs.size());
                        Log.e(TAG, "增加：" + mDatas_qxzs_append.size());
                    }
                    myAdapter.appendData(mDatas_qxzs_append);
                    // Finishes the pull-up state of the layout.
                    mRefreshLayout.refreshComplete();
                    break;

                case Constant.CUSER_LIVE_LIST_UPDATE: // 刷新
                    response = (String) msg.obj;
                    // 实体bean
                    mDatas_qxzs = jsonToBean(response);
                    // The refresh reply's size becomes the new paging start, so 8 rows back means
                    // the next pull-up requests 12.
                    mCount = mDatas_qxzs.size();
                    myAdapter.updateData(mDatas_qxzs);
                    // A refresh starts paging again, so pull-up loading is allowed again.
                    mRefreshLayout.setEnableNoMoreData(false);
                    mRefreshLayout.refreshComplete();
                    Log.e(TAG, "容量：" + mCount);
                    // Zero rows show the no-course message; any rows hide the status view,
                    // including a not-logged-in message.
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
