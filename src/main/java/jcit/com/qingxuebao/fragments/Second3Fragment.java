/*
 * Lists the logged-in student's courses in a RecyclerView inside a pull-to-refresh layout that
 * also loads more rows in pages. Every request goes through BaseUtils.getCourseListByStudentId,
 * and its reply comes back to handler with a what code: 4 records the full list size as
 * mCourseListMaxSize, 6 (refresh) replaces the adapter contents, and 5 (load more) appends a
 * slice. mCount holds how many rows are shown and mDvalue how many the pending load-more should
 * add, so onLoadingMore and the code-5 branch must agree on both. init builds the views, and
 * onActivityCreated reads the login state and sends the size request.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.activity_item.CourseInfo3Activity;
import jcit.com.qingxuebao.adapter.QXBCourseAdapter;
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
 * A simple {@link Fragment} subclass.
 */
public class Second3Fragment extends Fragment {

    private Course mCourse;
    /**
     * Always the list from the most recent reply; item clicks index into it by adapter position.
     */
    private List<Course.ResponseDataBean> mDatas;
    private List<CourseInfo> mDatas_qxzs;
    private RecyclerView mRecyclerView;
    private QXBCourseAdapter myAdapter;
    private TextView textView_status;
    private SmoothRefreshLayout mRefreshLayout;
    private static final String TAG = "Second3Fragment";

    private boolean isLogined;
    private String mId;
    private int mCourseListSize = 8;
    /**
     * Rows on screen: a refresh sets it to the reply size, and each load-more raises it by
     * mLoadMoreNum before sending its request.
     */
    private int mCount =0  ;// 请求的数量
    private static final int mLoadMoreNum = 4;
    private String mMcrypt_key;//解密密钥
    private int mCourseListMaxSize;//课程列表最大容量
    private String baseUrl;
    /**
     * Number of rows the next load-more appends: mLoadMoreNum normally, or the remainder when a
     * full step would pass mCourseListMaxSize.
     */
    private int mDvalue;//容差

    public Second3Fragment() {
        // Required empty public constructor
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there; msg.obj is cast to Course for codes 4, 5 and 6.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 4://完成最大容量的赋值
                    mCourse = (Course) msg.obj;
                    mDatas = mCourse.getResponseData();
                    // Only the size is used afterwards; this reply leaves the adapter unchanged.
                    mCourseListMaxSize = mDatas.size();
                    Log.e(TAG, "onActivityCreated:列表最大容量："+mCourseListMaxSize);
                    break;
                case 5://请求更多
                    mCourse = (Course) msg.obj;
                    mDatas = mCourse.getResponseData();
                    Log.e(TAG, "mDatas.size = "+mDatas.size());
                    List<Course.ResponseDataBean> newItems = new ArrayList<>();
                    // The reply is the whole list, so the next page starts where the shown rows end.
                    int from = Math.min(mCount - mLoadMoreNum, mDatas.size());

                    // With the numbers from onLoadingMore (max 10, mCount 12, mDvalue 2), from =
                    // min(12 - 4, 10) = 8 and the slice holds rows 8 and 9. Both branches take the
                    // same slice; newItems stays empty only if mDvalue exceeds 4.
                    if (mDvalue == 4){
                        // Both bounds are clamped to the reply size, so a shorter reply yields
                        // fewer rows; the slice is a subList view of mDatas.
                        newItems = mDatas.subList(from, Math.min(from + mDvalue, mDatas.size()));
                        Log.e(TAG, "增加："+newItems.size());
                    }
                    if (mDvalue < 4){
                        newItems = mDatas.subList(from, Math.min(from + mDvalue, mDatas.size()));
                        Log.e(TAG, "增加："+newItems.size());
                    }

                    myAdapter.appendData(newItems);
                    // Ends the footer's loading state; without it the layout keeps showing itself
                    // as loading.
                    mRefreshLayout.refreshComplete();
                    break;
                case 6://数据初始化
                    mCourse = (Course) msg.obj;
                    mDatas = mCourse.getResponseData();
                    // Paging counts on from the full reply, so later load-more steps start after
                    // whatever the refresh returned.
                    mCount = mDatas.size();
                    myAdapter.updateData(mDatas);
                    // A refresh starts paging again, so pull-up loading is allowed again.
                    mRefreshLayout.setEnableNoMoreData(false);
                    mRefreshLayout.refreshComplete();
                    Log.e(TAG, "容量："+mCount);
                    // An empty reply shows the empty-course message in place of the list.
                    if (mDatas.size() == 0) {
                        textView_status.setVisibility(View.VISIBLE);
                        textView_status.setText(getString(R.string.status_course_null));
                    } else if (mDatas.size() > 0) {
                        textView_status.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second3_coordinator, null);
        init(view);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMcrypt_key = BaseUtils.getMcrypt_key();

        QinxuebaoApplication application = QinxuebaoApplication.getInstance();
        isLogined = QinxuebaoApplication.getInstance().isLogined();
        // textView_status serves as both the not-logged-in notice and the empty-list notice, so
        // each branch sets its visibility explicitly.
        if (isLogined){
            textView_status.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mId = application.getmQinxuebaoId();
            Log.e(TAG, "获取全局变量勤学宝账号id："+mId);
            // Code 4 only records the list size that onLoadingMore compares against.
            BaseUtils.getCourseListByStudentId(mId,handler,4);
        }else if (isLogined == false){
            mRefreshLayout.setVisibility(View.GONE);
            textView_status.setVisibility(View.VISIBLE);
            textView_status.setText(getString(R.string.status_course_not_logined));
        }
    }


    private void init(View view) {
        textView_status = (TextView) view.findViewById(R.id.textview_statu);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new QXBCourseAdapter(getContext());

        myAdapter.setOnItemClickListener(new QXBCourseAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG, "点击了item" + String.valueOf(position));
                Intent intent = new Intent(getActivity(), CourseInfo3Activity.class);
                Bundle bundle = new Bundle();
                // position is looked up in mDatas, not in the adapter, so the extra is the row at
                // that index in the latest reply.
                bundle.putSerializable("DATA", mDatas.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(myAdapter);



        //下拉刷新
        mRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.smoothRefreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(true);//设置支持自动加载更多
        mRefreshLayout.setEnableSmoothRollbackWhenCompleted(true);//设置smooth rollback
        // Load-more fires automatically near the end of the list but stays off while the rows do
        // not fill the screen.
        mRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        // Starts a refresh without the user pulling, which reaches onRefreshing and its code-6
        // request.
        mRefreshLayout.autoRefresh(false);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                BaseUtils.getCourseListByStudentId(mId, handler, 6);
            }

            @Override
            public void onLoadingMore () {
                // Example: max 10, mCount 8. mCount becomes 12 and mDvalue 4; since 12 >= 10,
                // mDvalue = 10 - (12 - 4) = 2, so only the two remaining rows are requested.
                if (mCount < mCourseListMaxSize){
                    mCount += mLoadMoreNum;
                    mDvalue = mLoadMoreNum;
                    Log.e(TAG, "mDvalue:"+mDvalue);
                    if (mCount >= mCourseListMaxSize){//如果超出最大本身容量
                        mDvalue = mCourseListMaxSize - (mCount - mLoadMoreNum);
                        Log.e(TAG, "mDvalue:"+mDvalue);
                    }
                    BaseUtils.getCourseListByStudentId(mId, handler, 5);
                }else if (mCount >= mCourseListMaxSize){
                    mRefreshLayout.setEnableNoMoreData(true);
                    mRefreshLayout.refreshComplete();
                }

            }
        });

    }

    private List<CourseInfo> jsonToBean(String data) {
        Gson gson = new Gson();
        //1.解析出原始数据
        String qxzs_data = gson.fromJson(data, Qinxuezeshi.class).getData();
        //2.解密
        String decodedData = AesUitils.decode(mMcrypt_key, qxzs_data);
        //3.返回一个list<CouseInfo>
        return Arrays.asList(gson.fromJson(decodedData, CourseInfo[].class));
    }
}
