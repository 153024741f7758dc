/*
 * Shows details for a course passed in the intent as a CourseInfo and looks up that course's room
 * in the student's course list. initData runs first: it reads the course and its live id, then
 * requests the list with GETROOMID. init then builds the panels and the three tabbed fragments,
 * giving InfoFragment the course. When the list arrives on the handler, the entry whose web-site
 * id equals the live id supplies the room id and a second course record. The handler then enables
 * or disables the enter button, loads the image and replaces the loading panel with the details.
 */
package jcit.com.qingxuebao.activity_item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;

import config.Constant;
import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.JC.Parent;
import jcit.com.qingxuebao.bean.QXZSCourse.CourseInfo;
import jcit.com.qingxuebao.fragments.course_fragment.AnswerAndQuestionFragment;
import jcit.com.qingxuebao.fragments.course_fragment.CommentsFragment;
import jcit.com.qingxuebao.fragments.course_fragment.InfoFragment;
import jcit.com.qingxuebao.tools.BaseUtils;
import jcit.com.qingxuebao.tools.SharedPreferencesHelper;

public class CourseInfoActivity extends AppCompatActivity {

    private static String TAG = "CourseInfoActivity";
    private Toolbar mToolbar;
    private RelativeLayout mRelativeLayout_info;
    private RelativeLayout mRelativeLayout_loading;
    private ImageView mImageView;
    private Button mButton_Entercourse;
    private ImageView mBack;
    String mQinxuebaoId;

    /**
     * Live id of the passed course, matched against each list entry's web-site id.
     */
    private int mLiveid;
    /**
     * Zero means no list entry matched the live id.
     */
    private int mRoomId;

    /**
     * The course read from the intent, passed on to InfoFragment and to the record screen.
     */
    private CourseInfo mData;
    /**
     * The matched list entry, left null until a reply contains a match.
     */
    private Course.ResponseDataBean mData_qxb;

    /**
     * GETQINXUEBAOID carries an id string that replaces mQinxuebaoId. GETROOMID carries an already
     * parsed Course object, not JSON.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Constant.GETQINXUEBAOID:
                    mQinxuebaoId = (String) msg.obj;
                    break;
                case Constant.GETROOMID:
                    // Reset before scanning so that a room id from an earlier reply does not
                    // survive a list with no match.
                    mRoomId = 0;
                    Course course = (Course) msg.obj;
                    // The loop scans every entry without stopping, so the last match wins; with
                    // web-site ids 5, 7, 5 and a live id of 5, the third entry is kept.
                    for (int i = 0; i < course.getResponseData().size(); i++) {
                        if (course.getResponseData().get(i).getWebSiteId() == (mLiveid)) {
                            mRoomId = (course.getResponseData().get(i).getRoomId());
                            mData_qxb = course.getResponseData().get(i);
                            Log.e(TAG, "RoomId为：" + String.valueOf(mRoomId));
                        }
                    }

                    // With a match, a click passes the room id, the passed course and the matched
                    // entry to JCITRecordActivity.
                    if (mRoomId != 0) {
                        mButton_Entercourse.setClickable(true);
                        mButton_Entercourse.setText(R.string.button_enter_course_true);

                        mButton_Entercourse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(CourseInfoActivity.this, JCITRecordActivity.class);
                                it.putExtra("ROOMID", mRoomId);
                                it.putExtra("DATA", mData);
                                it.putExtra("DATA_QXB", mData_qxb);

                                startActivity(it);
                            }
                        });
                    } else if (mRoomId == 0) {
                        mButton_Entercourse.setClickable(false);
                        mButton_Entercourse.setText(R.string.button_enter_course_false);
                    }
                    // The image URL from the passed course is used as given, with no base URL
                    // added.
                    Picasso.get().load(mData.getImageurl()).into(mImageView);
                    mRelativeLayout_info.setVisibility(View.VISIBLE);
                    mRelativeLayout_loading.setVisibility(View.GONE);
                    break;
            }

        }
    };

    private String baseUrl;
    Course.ResponseDataBean data;
    Parent parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData comes before init here because init puts mData into the fragment bundle.
        setContentView(R.layout.activity_course_info_2);
        initData();
        init();
    }

    private void initData() {
        getBundleData_qxzs();
        QinxuebaoApplication qinxuebaoApplication = QinxuebaoApplication.getInstance();
        // Taken from the application; a later GETQINXUEBAOID message overwrites it.
        mQinxuebaoId = qinxuebaoApplication.getmQinxuebaoId();
        // The list request names GETROOMID as the message code, so the reply lands in that case of
        // the handler.
        BaseUtils.getCourseListByStudentId(mQinxuebaoId, handler, Constant.GETROOMID);
    }

    private void init() {

        //获取返回事件
        mBack = (ImageView) findViewById(R.id.back);
        // The custom back image closes the screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseInfoActivity.this.finish();
            }
        });

        // Details start hidden and loading starts shown until the handler has processed the list.
        mRelativeLayout_info = (RelativeLayout) findViewById(R.id.rl_info);
        mRelativeLayout_info.setVisibility(View.GONE);
        mRelativeLayout_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        mRelativeLayout_loading.setVisibility(View.VISIBLE);
        mImageView = (ImageView) findViewById(R.id.id_iv);
        mButton_Entercourse = (Button) findViewById(R.id.id_btn_enter_course);

        mImageView = (ImageView) findViewById(R.id.id_iv);

        //传递数据给fragment
        Bundle bundle = new Bundle();
        // The key matches the one the other course screen uses, but the value here is a CourseInfo
        // rather than a Course entry.
        bundle.putSerializable("CourseInfo", mData);

        //添加fragment
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.info_fragment, InfoFragment.class,bundle)
                .add(R.string.answer_and_question_fragment, AnswerAndQuestionFragment.class)
                .add(R.string.comments_fragment, CommentsFragment.class)
                .create());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * 用于接收钦学宝的数据
     * */
    private void getBundleData() {
        Intent it = getIntent();
        data = (Course.ResponseDataBean) it.getSerializableExtra("DATA");
        Log.e(TAG, "课程名称" + data.getName());
        // Parent info is read as a JSON string under "parent_info" from the "PARENTINFO"
        // preferences, with null as the default.
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(CourseInfoActivity.this, "PARENTINFO");
        String string = (String) sharedPreferencesHelper.getSharedPreference("parent_info", null);
        parent = new Gson().fromJson(string, Parent.class);
        // The error message field holds the text "true" or "false"; "true" logs the first parent's
        // name, and any other value logs nothing.
        if (parent.getErrorMessage().equals("true")) {
            Log.e(TAG, parent.getResponseData().get(0).getName());
        } else if (parent.getErrorMessage().equals("false")) {
            Log.e(TAG, "尚未登录");
        }
    }

    /**
     * 用于接收钦学知识的数据
     * */
    private void getBundleData_qxzs() {
        Intent it = getIntent();
        // The caller must pass a CourseInfo under "DATA"; its live id is read immediately and
        // later drives the room match.
        mData = (CourseInfo) it.getSerializableExtra("DATA");
        mLiveid = mData.getLive_id();
        Log.e(TAG, "课程名称:" + mData.getVideo_title() + "  getLive_id():" + mData.getLive_id());
    }

}
