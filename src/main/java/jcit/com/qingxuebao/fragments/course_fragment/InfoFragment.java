/*
 * Shows a course's summary from the "CourseInfo" argument, which may hold either a CourseInfo or a
 * Course.ResponseDataBean. onCreateView finds the text views, then picks initData or initData_qxb
 * by the argument's runtime type. Both fill in the name, teacher, time and a fixed source label,
 * and render the description with RichText. RichText is bound to this fragment when rendering and
 * cleared in onDestroy.
 */
package jcit.com.qingxuebao.fragments.course_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zzhoujay.richtext.RichText;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.QXZSCourse.CourseInfo;
import jcit.com.qingxuebao.tools.DateUtils;

/**
 * @Description: 课程简介页面
 */

public class InfoFragment extends Fragment {

    private static String TAG = "InfoFragment";
    private TextView mTextView_1;
    private TextView mTextView_2;
    private TextView mTextView_3;
    private TextView mTextView_4;
    private TextView mTextView_5;
    private TextView mTextView_8;
    private Course.ResponseDataBean mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_2, container, false);
        initView(view);
        // Needs an arguments bundle. A missing or non-CourseInfo value goes to initData_qxb, whose
        // null check then leaves the views unfilled.
        if (getArguments().getSerializable("CourseInfo") instanceof CourseInfo) {
            initData();
        } else {
            initData_qxb();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        mTextView_1 = view.findViewById(R.id.textview1);
        mTextView_2 = view.findViewById(R.id.textview2);
        mTextView_3 = view.findViewById(R.id.textview3);
        mTextView_4 = view.findViewById(R.id.textview4);
        mTextView_5 = view.findViewById(R.id.textview5);
    }
    /**
     * Fills the views from a CourseInfo; a missing begin time shows a not-set text instead of a
     * date.
     */
    private void initData() {
        //获取数据
        CourseInfo data =(CourseInfo) getArguments().getSerializable("CourseInfo");
        Log.e(TAG,data.getImageurl());
        if(data != null){

            String timeStamp = data.getBeginTime();
            if(timeStamp != null){
                String time = DateUtils.timet(timeStamp);
                mTextView_3.setText("时间："+time);
            }
            else if(timeStamp == null){
                Log.e(TAG,"timeStamp为null");
                mTextView_3.setText("未设置课时");
            }

            mTextView_1.setText("课程名称："+data.getVideo_title());
            mTextView_2.setText("主讲人："+data.getTeacher_name());
            mTextView_4.setText("来源：勤学择师");
            Log.e(TAG,"课程简介："+data.getVideo_intro());
            // The cache directory is set before rendering, and bind(this) ties the render to this
            // fragment so that onDestroy can release it.
            RichText.initCacheDir(getContext());
            RichText.from(data.getVideo_intro()).bind(this).showBorder(false).size(Integer.MAX_VALUE,Integer.MIN_VALUE).into(mTextView_5);
        }

    }

    /**
     * Fills the views from a Course.ResponseDataBean; the date string must be present for a time
     * to be shown.
     */
    private void initData_qxb() {
        //获取数据
        mData =(Course.ResponseDataBean) getArguments().getSerializable("CourseInfo");
        if(mData != null){
            Log.e(TAG,"" + mData.getName());

            // 日期字段可能缺失，缺失时显示未设置课时
            String dateTime = mData.getCurrentDateTime();
            // Takes the ten characters at indices 6 to 15. A non-null string shorter than 16
            // characters throws StringIndexOutOfBoundsException.
            String timeStamp = dateTime != null ? dateTime.substring(6,16) : null;
            if(timeStamp != null){
                String time = DateUtils.timet(timeStamp);
                mTextView_3.setText("时间："+time);
            }
            else if(timeStamp == null){
                Log.e(TAG,"timeStamp为null");
                mTextView_3.setText("未设置课时");
            }

            mTextView_1.setText("课程名称："+mData.getName());
            mTextView_2.setText("主讲人："+mData.getTeacherName());
            mTextView_4.setText("来源：勤学择师");
            Log.e(TAG,"课程简介："+mData.getDescription());
            RichText.initCacheDir(getContext());
            RichText.from(mData.getDescription()).bind(this).showBorder(false).size(Integer.MAX_VALUE,Integer.MIN_VALUE).into(mTextView_5);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what the bind(this) calls registered for this fragment.
        RichText.clear(this);
    }
}
