/*
 * Drives the app's screens under Robolectric against a local SchoolServer, which is started once
 * for the class and whose URLs startForApp writes into system properties before any test runs.
 * Each test builds its activities by hand, clicks views and then polls with await. await
 * alternates real sleeps, which let network threads finish, with advances of the paused main
 * looper, which deliver their results to the UI. Tests that need a signed-in parent call logIn
 * first. findFragment, awaitPicture and tapNavigation reach into MainActivity's nested fragments,
 * Picasso-loaded images and the toolbar.
 */
package jcit.com.qingxuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import host.SchoolServer;
import jcit.com.qingxuebao.activity_item.CourseInfo3Activity;
import jcit.com.qingxuebao.activity_item.CourseInfoActivity;
import jcit.com.qingxuebao.activity_item.JCITRecord3Activity;
import jcit.com.qingxuebao.activity_item.JCITRecordActivity;
import jcit.com.qingxuebao.activity_item.VersionActivity;
import jcit.com.qingxuebao.adapter.QXBCourseAdapter;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.fragments.course_list_fragment.QXZSCourseFragment;
import jcit.com.qingxuebao.tools.BaseUtils;

/** Login, course lists, course details and the version check against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SchoolServicesTest {
    /**
     * One server serves every test in this class; it is started before the first test and stopped
     * after the last.
     */
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // startForApp binds a free port and sets the qingxuebao.baseUrl and qingxuebao.qxzsUrl
        // system properties, so it must finish before any activity builds its first request.
        server = SchoolServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        // Stops with no delay, so any request still in flight when the class ends is cut off.
        server.stop();
    }

    @Before
    public void setUp() {
        // Registers Picasso's content provider by hand, which gives Picasso its context; without
        // it, Picasso.get() fails before any picture can load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Fixes the default zone so that times the app formats, such as the 08:00 start asserted
        // below, come out the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /** Waits with the app's clock moving along (Picasso hands its pictures over in 200 ms batches). */
    static void await(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, 10 s from the call; each pass checks done first, so a
        // condition that is already true returns without any wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Fails only on a false result after the deadline; a Callable that throws ends the
            // wait with its own exception.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads and the server time to answer; idling the
            // main looper by the same 20 ms then runs the results they posted and any delayed UI
            // work, such as Picasso's batches.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Builds a fresh LoginActivity on each call, fills both fields and clicks login; it does not
     * wait, so the caller decides what to await on the returned activity.
     */
    private static LoginActivity submit(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    static void logIn() throws Exception {
        final LoginActivity login = submit("parent01", "123456");
        // A successful login finishes the activity, as the first test asserts, so isFinishing
        // marks the point where the session has been stored.
        await(login::isFinishing);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordsAndShowsTheUserAfterwards() throws Exception {
        // The empty password is refused without a request: its toast is asserted straight after
        // the click, with no await.
        submit("parent01", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        final LoginActivity wrong = submit("parent01", "000000");
        // A toast already exists from the empty-field case, so getTextOfLatestToast is not null
        // here; the wait ends when the refusal text replaces it.
        await(() -> ShadowToast.getTextOfLatestToast().equals(wrong.getString(R.string.status_login_false)));
        assertFalse(QinxuebaoApplication.getInstance().isLogined());

        final LoginActivity login = submit("parent01", "123456");
        await(login::isFinishing);
        // The id and name come from the server's login answer and are kept by the application
        // object.
        QinxuebaoApplication app = QinxuebaoApplication.getInstance();
        assertTrue(app.isLogined());
        assertEquals("1001", app.getmQinxuebaoId());
        assertEquals("张小明", app.getmUserName());
        // The started intent carries FirstIndex 3, the tab index; a MainActivity built from it
        // shows the stored name in tv_name.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(3, main.getIntExtra("FirstIndex", 0));
        MainActivity me = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("张小明", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void liveListPagesByEightThenFourThenTheRestAndOpensACourse() throws Exception {
        logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final QXZSCourseFragment fragment = findFragment(main, QXZSCourseFragment.class);
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // The first page holds 8 rows, and the status text is hidden once rows have arrived.
        await(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.textview_statu).getVisibility());

        // Each scroll of 100000 px goes past the last row so the fragment asks for more; the list
        // must grow first to 12 rows, then to 14.
        for (int expected : new int[]{12, 14}) {
            list.scrollBy(0, 100000);
            await(() -> list.getAdapter().getItemCount() == expected);
        }
        // A further scroll must not add rows; the check idles once instead of awaiting, since
        // there is no new count to wait for.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getItemCount());

        // Scrolling back and idling lays out row 0 again; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("初中数学：一元二次方程", ((TextView) first.itemView.findViewById(R.id.textview1)).getText().toString());
        assertEquals("时间：2019-01-01 08:00", ((TextView) first.itemView.findViewById(R.id.textview3)).getText().toString());
        // Only the target class of the started intent is checked, not its extras.
        first.itemView.performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void courseInfoFindsItsRoomShowsItsDetailsAndEntersTheClassroom() throws Exception {
        logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = findFragment(main, QXZSCourseFragment.class).getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 8);
        // Row 0's click gives the intent CourseInfoActivity is built from, so the screen opens on
        // the first live course.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen counts as loaded once rl_loading is gone; the button text and details are
        // read only after that.
        await(() -> info.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        Button enter = info.findViewById(R.id.id_btn_enter_course);
        assertEquals(info.getString(R.string.button_enter_course_true), enter.getText().toString());
        assertEquals("课程名称：初中数学：一元二次方程", ((TextView) info.findViewById(R.id.textview1)).getText().toString());
        assertEquals("主讲人：王老师", ((TextView) info.findViewById(R.id.textview2)).getText().toString());
        TextView description = info.findViewById(R.id.textview5);
        // trim tolerates whitespace around the shown description.
        assertEquals("初中数学：一元二次方程 的课程简介。", description.getText().toString().trim());
        // The description must have a height and end inside the decor view, so on the 360 × 640 dp
        // screen set by the class's Config it shows without scrolling.
        int[] at = new int[2];
        description.getLocationInWindow(at);
        assertTrue(description.getHeight() > 0 && at[1] + description.getHeight() <= info.getWindow().getDecorView().getHeight());
        awaitPicture(info.findViewById(R.id.id_iv));

        enter.performClick();
        Intent room = shadowOf(info).getNextStartedActivity();
        assertEquals(JCITRecordActivity.class.getName(), room.getComponent().getClassName());
        // ROOMID 8001 is the room the server holds for this student and lesson; the classroom
        // built from the same intent shows the course time again.
        assertEquals(8001, room.getIntExtra("ROOMID", 0));
        JCITRecordActivity classroom = Robolectric.buildActivity(JCITRecordActivity.class, room).setup().get();
        assertEquals("时间：2019-01-01 08:00", ((TextView) classroom.findViewById(R.id.textview3)).getText().toString());
    }

    @Test
    public void courseInfo3EnablesEnteringOnlyWithARoom() throws Exception {
        logIn();
        // A one-slot array lets the anonymous Handler hand its result back to the test.
        final Course[] courses = new Course[1];
        // The Handler is bound to the test thread's looper, which is Robolectric's main looper, so
        // handleMessage runs only while await idles it; the parsed Course arrives in msg.obj.
        BaseUtils.getCourseListByStudentId("1001", new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                courses[0] = (Course) msg.obj;
            }
        }, 6);
        await(() -> courses[0] != null);

        // Entry 0 of the student's list has a room, so entering starts JCITRecord3Activity with
        // ROOMID 8001.
        Intent withRoom = new Intent().putExtra("DATA", courses[0].getResponseData().get(0));
        final CourseInfo3Activity open = Robolectric.buildActivity(CourseInfo3Activity.class, withRoom).setup().get();
        await(() -> open.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        awaitPicture(open.findViewById(R.id.iv));
        open.findViewById(R.id.id_btn_enter_course).performClick();
        Intent room = shadowOf(open).getNextStartedActivity();
        assertEquals(JCITRecord3Activity.class.getName(), room.getComponent().getClassName());
        assertEquals(8001, room.getIntExtra("ROOMID", 0));

        // Entry 1 has no room: its button keeps the button_enter_course_false text, and the test
        // does not click it.
        Intent noRoom = new Intent().putExtra("DATA", courses[0].getResponseData().get(1));
        final CourseInfo3Activity closed = Robolectric.buildActivity(CourseInfo3Activity.class, noRoom).setup().get();
        await(() -> closed.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(closed.getString(R.string.button_enter_course_false),
                ((Button) closed.findViewById(R.id.id_btn_enter_course)).getText().toString());
        assertEquals("课程名称：初中物理：力与运动", ((TextView) closed.findViewById(R.id.textview1)).getText().toString());
    }

    @Test
    public void qxbCourseListShowsTheStudentsCoursesAndOpensOne() throws Exception {
        logIn();
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        // commitNow adds Second3Fragment over the main content synchronously, so its view exists
        // at once, and it is the last fragment in the manager.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new jcit.com.qingxuebao.fragments.Second3Fragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.getSupportFragmentManager().getFragments()
                .get(host.getSupportFragmentManager().getFragments().size() - 1).getView().findViewById(R.id.recyclerview);
        // Both the count and a bound holder for row 0 are awaited, since the row is read through
        // its views.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("来源：勤学宝", ((TextView) row.findViewById(R.id.textview2)).getText().toString());
        awaitPicture(row.findViewById(R.id.iv));
        row.performClick();
        assertEquals(CourseInfo3Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        QXBCourseAdapter adapter = (QXBCourseAdapter) list.getAdapter();
        // The parsed course has a name and an empty image path but no time fields; updateData
        // replaces the whole list with it.
        adapter.updateData(Collections.singletonList(new Gson().fromJson("{\"Name\":\"未排课\",\"CourseImagePath\":\"\"}", Course.ResponseDataBean.class)));
        // The holder is created and bound by hand, outside layout, to read the text shown when no
        // time is set.
        RecyclerView.ViewHolder untimed = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(untimed, 0);
        assertEquals("未设置课时", ((TextView) untimed.itemView.findViewById(R.id.textview3)).getText().toString());
    }

    @Test
    public void versionCheckTellsOfANewerVersion() throws Exception {
        // Needs no login; the update button asks the server for the newest version, and the toast
        // announces 1.1.
        VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
        version.findViewById(R.id.button_update).performClick();
        await(() -> "发现新版本：1.1".equals(ShadowToast.getTextOfLatestToast()));
        // The toolbar's back arrow must finish the activity.
        tapNavigation(version.findViewById(R.id.toolbar));
        assertTrue(version.isFinishing());
    }

    /** Waits for a picture from the stand-in (160 × 100; the placeholder is 64 × 40). */
    private static void awaitPicture(ImageView view) throws Exception {
        // The instanceof check guards the cast while a drawable of another kind is shown; only a
        // width of 160 tells the loaded picture from the placeholder.
        await(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 160);
    }

    /** Taps the Toolbar's navigation (back) button, which exists only with a navigation icon. */
    static void tapNavigation(Toolbar bar) {
        // Clicks every ImageButton child; with none, nothing happens, and the caller's later
        // assertion fails instead.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    static <T extends Fragment> T findFragment(MainActivity main, Class<T> type) {
        // Idling first runs pending fragment work, so the ViewPager's child fragments exist before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches one level only, the children of MainActivity's top fragments, and returns the
        // first match; a fragment added straight to the activity is not found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
