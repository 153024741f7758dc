/*
 * Shows one course's details, using the course passed in the intent under "DATA", and asks for the
 * course's room id while a loading panel stays up. onCreate calls init first, which reads the
 * course into mData and builds three tabbed fragments. initData then needs mData for the lesson
 * id. The reply arrives on the handler. There it decides whether the enter button opens
 * JCITRecord3Activity or stays unclickable, loads the course image, and swaps the loading panel
 * for the info panel.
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
import android.widget.RelativeLayout;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;

import config.Constant;
import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.JC.ClassRoom;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.bean.JC.Parent;
import jcit.com.qingxuebao.fragments.course_fragment.AnswerAndQuestionFragment;
import jcit.com.qingxuebao.fragments.course_fragment.CommentsFragment;
import jcit.com.qingxuebao.fragments.course_fragment.InfoFragment;
import jcit.com.qingxuebao.tools.BaseUtils;

public class CourseInfo3Activity extends AppCompatActivity {

    private static String TAG = "CourseInfo3Activity";
    private Toolbar mToolbar;
    private RelativeLayout mRelativeLayout_info;
    private RelativeLayout mRelativeLayout_loading;
    private RoundedImageView mImageView;
    private Button mButton_Entercourse;
    String mQinxuebaoId;
    private String mBaseUrl;


    private int mLiveid;
    private int mRoomId;

    /**
     * The course from the intent, set in init and read later by initData and the handler, so it
     * must be present before either runs.
     */
    private Course.ResponseDataBean mData;
    private Course.ResponseDataBean mData_qxb;

    /**
     * Arguments for InfoFragment, holding the same course under "CourseInfo".
     */
    private Bundle mBundle;

    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on the UI
     * thread and may touch views. Only GETROOMID is handled; its obj is the room reply as a JSON
     * string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.GETROOMID) {
                String json = (String) msg.obj;

                // Gson parses the reply string, and the room id is read from its response data;
                // zero is taken to mean the course has no room yet.
                ClassRoom classRoom = new Gson().fromJson(json, ClassRoom.class);
                mRoomId = classRoom.getResponseData().getRoomId();

                // When the id is non-zero, the button becomes clickable with the enter text, and a
                // click passes the id under "ROOMID" and the course under "DATA_QXB".
                if (mRoomId != 0) {
                    mButton_Entercourse.setClickable(true);
                    mButton_Entercourse.setText(R.string.button_enter_course_true);

                    mButton_Entercourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(CourseInfo3Activity.this, JCITRecord3Activity.class);
                            it.putExtra("ROOMID", mRoomId);
                            it.putExtra("DATA_QXB", mData);
                            startActivity(it);
                        }
                    });
                } else if (mRoomId == 0) {
                    mButton_Entercourse.setClickable(false);
                    mButton_Entercourse.setText(R.string.button_enter_course_false);
                }

                // A web-site image path is loaded as given; any other path is appended to the base
                // URL from the application, so base B and path P load B followed by P.
                if (mData.isIsWebSite()) {
                    Picasso.get().load(mData.getCourseImagePath()).into(mImageView);
                } else {
                    Picasso.get().load(mBaseUrl + mData.getCourseImagePath()).into(mImageView);
                }

                // The details become visible only here, after a reply has been handled; without
                // one, the loading panel stays.
                mRelativeLayout_info.setVisibility(View.VISIBLE);
                mRelativeLayout_loading.setVisibility(View.GONE);
            }


        }
    };


    private String baseUrl;
    Course.ResponseDataBean data;
    Parent parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initData because it fills mData, which initData dereferences for
        // the lesson id.
        setContentView(R.layout.activity_course_info_2);
        init();
        initData();
    }

    private void initData() {
        QinxuebaoApplication qinxuebaoApplication = QinxuebaoApplication.getInstance();
        // The student id and base URL come from the application instance; the handler reads
        // mBaseUrl when it builds non-web image URLs.
        mQinxuebaoId = qinxuebaoApplication.getmQinxuebaoId();
        mBaseUrl = qinxuebaoApplication.getmBaseUrl();

        // The reply is expected back on handler with GETROOMID. Until then the loading panel stays
        // visible.
        BaseUtils.studentGetCourseRoomId(mQinxuebaoId, String.valueOf(mData.getLessonsId()), handler);
    }

    private void init() {
        //获取标题
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.course_title);
        setSupportActionBar(mToolbar);
        //设置返回事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseInfo3Activity.this.finish();
            }
        });

        // Details start hidden and loading starts shown; only the handler reverses this.
        mRelativeLayout_info = (RelativeLayout) findViewById(R.id.rl_info);
        mRelativeLayout_info.setVisibility(View.GONE);
        mRelativeLayout_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        mRelativeLayout_loading.setVisibility(View.VISIBLE);

        mImageView = (RoundedImageView) findViewById(R.id.iv);
        mButton_Entercourse = (Button) findViewById(R.id.id_btn_enter_course);

        mImageView = (RoundedImageView) findViewById(R.id.iv);

        // This call must come before the adapter is built, since it fills mBundle for
        // InfoFragment.
        getBundleData_qxb();

        //添加fragment
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.info_fragment, InfoFragment.class, mBundle)
                .add(R.string.answer_and_question_fragment, AnswerAndQuestionFragment.class)
                .add(R.string.comments_fragment, CommentsFragment.class)
                .create());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        // Binding the tab strip to the pager makes the three titles above switch between the
        // fragments.
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }

    private void getBundleData_qxb() {
        // The caller must put the course under "DATA" as a Serializable; it is dereferenced at
        // once by the log line below.
        mData = (Course.ResponseDataBean) getIntent().getSerializableExtra("DATA");
        mBundle = new Bundle();
        mBundle.putSerializable("CourseInfo", mData);

        Log.e(TAG, "课程名称:" + mData.getName() + "  房间号:" + mData.getRoomId());
    }

}
