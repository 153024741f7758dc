/*
 * Runs the classroom screens against a second AnyChat client that each test sets up as the
 * teacher, in a room number no other test uses. Setup logs the application in as the student. It
 * then has the teacher client connect, log in, enter the room and turn camera and voice on, and
 * builds the intent with the room id and a course parsed from JSON. Tests build a screen and run
 * the main looper with idle. They then check what the student's SDK reports, what reaches the
 * teacher's inbox, and the toasts, chat lists and orientation. They also check how often teardown
 * is logged.
 */
package jcit.com.qingxuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jcit.com.qingxuebao.activity_item.ChatInfo;
import jcit.com.qingxuebao.activity_item.JCITRecord3Activity;
import jcit.com.qingxuebao.activity_item.JCITRecordActivity;
import jcit.com.qingxuebao.bean.JC.Course;

/** The classroom, with the teacher played by a second AnyChat client. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    /**
     * JUnit creates a new instance for each test method, so each test takes the next number from
     * this static counter: 9001, then 9002, and so on.
     */
    private static int nextRoom = 9001;
    /** Rooms live as long as the process: each test has one of its own. */
    private final int ROOM = nextRoom++;
    private AnyChatCoreSDK teacher;
    /**
     * Every text message the teacher client receives, raw and in arrival order.
     */
    private final List<String> teacherInbox = new ArrayList<>();
    private Intent intent;

    @Before
    public void teacherInRoom() {
        QinxuebaoApplication app = QinxuebaoApplication.getInstance();
        // The student's identity comes from the application singleton, which must be set before
        // any screen is built.
        app.setmQinxuebaoId("1001");
        app.setmUserName("张小明");
        app.setLogined(true);
        teacher = AnyChatCoreSDK.getInstance(app);
        teacher.SetTextMessageEvent(new AnyChatTextMsgEvent() {
            @Override
            public void OnAnyChatTextMessage(int from, int to, boolean secret, String message) {
                teacherInbox.add(message);
            }
        });
        teacher.Connect("cloud.anychat.cn", 8906);
        // idOf later looks the teacher up in the room by this same login string.
        teacher.LoginEx("9,2001,0,王老师", 0, "", "", 0, "", "");
        teacher.EnterRoom(ROOM, "");
        teacher.UserCameraControl(-1, 1);
        teacher.UserSpeakControl(-1, 1);
        // The course has a name, a teacher and a lesson time in the /Date(ms)/ form.
        Course.ResponseDataBean course = new Gson().fromJson("{\"Name\":\"初中数学\",\"TeacherName\":\"王老师\","
                + "\"IsWebSite\":false,\"CurrentDateTime\":\"/Date(1546300800000)/\"}", Course.ResponseDataBean.class);
        intent = new Intent().putExtra("ROOMID", ROOM).putExtra("DATA_QXB", course);
    }

    /** The classroom intent with a course that has no lesson time. */
    private Intent untimed() {
        // new Intent(intent) copies the extras, and then the course is replaced with one that has
        // only a name.
        return new Intent(intent).putExtra("DATA_QXB", new Gson().fromJson("{\"Name\":\"初中数学\"}", Course.ResponseDataBean.class));
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task that falls due within the span while moving
        // Robolectric's clock forward, so 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How often a classroom has run its teardown (leave, log out, release) since the log was cleared. */
    private static long teardowns() {
        // Callers clear ShadowLog first, so a count of one means the teardown ran exactly once.
        return ShadowLog.getLogsForTag("jcit_JCITRecordActivity").stream().filter(l -> l.msg.equals("activity销毁")).count();
    }

    /** The one other member of the room, as sdk sees it. */
    private int other(AnyChatCoreSDK sdk) {
        // Index 0 is only correct while the room holds exactly two clients, since the array leaves
        // out the client that asks.
        return sdk.GetRoomOnlineUsers(ROOM)[0];
    }

    @Test
    public void studentWatchesTheTeacherChatsAndSeesThemLeave() {
        JCITRecordActivity room = Robolectric.buildActivity(JCITRecordActivity.class, intent).setup().get();
        idle(400);
        AnyChatCoreSDK student = room.anychatSDK;
        // The teacher sees the student under a login name built from the id and user name set up
        // above. State 9 on the teacher is the value these tests use to tell watched users from
        // unwatched ones.
        assertEquals("0,1001,2,张小明", student.GetUserName(other(teacher)));
        assertTrue(student.QueryUserStateInt(other(student), 9) > 0);
        assertEquals("课程名称：初中数学", ((TextView) room.findViewById(R.id.textview1)).getText().toString());

        ListView chat = room.findViewById(R.id.listview);
        EditText text = room.findViewById(R.id.textview);
        // The first send, made with an empty field, sends nothing, which is why the inbox ends up
        // with one message.
        room.findViewById(R.id.send_message).performClick();
        text.setText("老师好");
        room.findViewById(R.id.send_message).performClick();
        idle(0);
        assertEquals(1, teacherInbox.size());
        // Messages go out as ChatInfo JSON with code 3 and the sender's nickname.
        assertEquals(3, new Gson().fromJson(teacherInbox.get(0), ChatInfo.class).getCode());
        assertEquals("张小明", new Gson().fromJson(teacherInbox.get(0), ChatInfo.class).getNickname());
        teacher.SendTextMessage(-1, -1, new Gson().toJson(new ChatInfo("王老师", "同学们好", 3)));
        // Text that is not JSON is dropped, so the chat holds only the student's message and the
        // teacher's.
        teacher.SendTextMessage(-1, -1, "{not json");
        idle(0);
        assertEquals(2, chat.getAdapter().getCount());

        // The teacher's camera going off brings up a toast within 400 ms, and leaving the room
        // brings up another at once.
        teacher.UserCameraControl(-1, 0);
        idle(400);
        assertEquals("对方视频中断了!", ShadowToast.getTextOfLatestToast());

        teacher.LeaveRoom(-1);
        idle(0);
        assertEquals("对方已离开", ShadowToast.getTextOfLatestToast());
    }

    private int idOf(AnyChatCoreSDK viewer, String name) {
        // Finds a room member by login name, returning 0 when none matches.
        for (int id : viewer.GetRoomOnlineUsers(ROOM)) {
            if (name.equals(viewer.GetUserName(id))) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void theStudentLineWatchesOnlyTheStudentsOwnCamera() {
        // Two more clients join with cameras on, one under the student's own id 1001 and one under
        // another id.
        for (String name : new String[] {"8,1001,1,张小明", "8,1002,1,李四"}) {
            AnyChatCoreSDK camera = AnyChatCoreSDK.getInstance(QinxuebaoApplication.getInstance());
            camera.Connect("cloud.anychat.cn", 8906);
            camera.LoginEx(name, 0, "", "", 0, "", "");
            camera.EnterRoom(ROOM, "");
            camera.UserCameraControl(-1, 1);
        }
        JCITRecordActivity room = Robolectric.buildActivity(JCITRecordActivity.class, intent).setup().get();
        idle(0);
        AnyChatCoreSDK student = room.anychatSDK;
        int teacherId = idOf(student, "9,2001,0,王老师");
        assertTrue(student.QueryUserStateInt(teacherId, 9) > 0);

        ((RadioGroup) room.findViewById(R.id.rg)).check(R.id.student);
        // On the student line the student's SDK stops watching the teacher and the other camera
        // and watches only the camera logged in with the student's id. Switching back watches the
        // teacher again.
        idle(0);
        assertEquals(0, student.QueryUserStateInt(teacherId, 9));
        assertEquals(0, student.QueryUserStateInt(idOf(student, "8,1002,1,李四"), 9));
        assertTrue(student.QueryUserStateInt(idOf(student, "8,1001,1,张小明"), 9) > 0);

        ((RadioGroup) room.findViewById(R.id.rg)).check(R.id.teacher);
        idle(0);
        assertTrue(student.QueryUserStateInt(teacherId, 9) > 0);
    }

    @Test
    public void classroom3ChatsTurnsAndLeaves() {
        // This variant keeps its input field and send button as the first two children of
        // R.id.input.
        ActivityController<JCITRecord3Activity> screen = Robolectric.buildActivity(JCITRecord3Activity.class, intent).setup();
        JCITRecord3Activity room = screen.get();
        idle(0);
        ViewGroup input = room.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText("收到");
        input.getChildAt(1).performClick();
        idle(0);
        // Sending clears the field. The list then shows the sent message and the teacher's reply,
        // while the inbox holds exactly one message.
        assertEquals("", ((EditText) input.getChildAt(0)).getText().toString());
        teacher.SendTextMessage(-1, -1, new Gson().toJson(new ChatInfo("王老师", "很好", 3)));
        idle(0);
        RecyclerView list = room.findViewById(R.id.messagesList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, teacherInbox.size());

        ((ViewGroup) room.findViewById(R.id.rl)).getChildAt(1).performClick();
        // The second child of rl toggles orientation, and the first tap requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change keeps the same instance rather than recreating it, and the
        // remote video widens to the full display width.
        screen.configurationChange();
        assertSame(room, screen.get());
        assertEquals(room.getResources().getDisplayMetrics().widthPixels, room.findViewById(R.id.surface_remote).getLayoutParams().width);
        ((ViewGroup) room.findViewById(R.id.rl)).getChildAt(1).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        // Back in portrait, the fullscreen flag is cleared, both messages remain, and the teacher
        // still sees the student in the room.
        assertEquals(0, room.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, teacher.GetRoomOnlineUsers(ROOM).length);

        JCITRecord3Activity again = Robolectric.buildActivity(JCITRecord3Activity.class, untimed()).setup().get();
        // A course with no lesson time shows that label, and the toolbar's navigation button
        // finishes the screen.
        assertEquals("未设置课时", ((TextView) again.findViewById(R.id.textview3)).getText().toString());
        SchoolServicesTest.tapNavigation(again.findViewById(R.id.toolbar));
        assertTrue(again.isFinishing());
        ActivityController<JCITRecord3Activity> closed = Robolectric.buildActivity(JCITRecord3Activity.class, intent).setup();
        // The log is cleared after setup so that only this screen's teardown is counted. The
        // closed link finishes the screen, and the full destroy still logs teardown just once.
        ShadowLog.clear();
        closed.get().OnAnyChatLinkCloseMessage(0);
        assertTrue(closed.get().isFinishing());
        closed.pause().stop().destroy();
        assertEquals(1, teardowns());

        // Back, sent as a down and up pair, asks for confirmation instead of finishing, and the
        // dialog's positive button finishes the screen.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(room.isFinishing());
    }

    @Test
    public void theFirstArrivalIsWatchedAndAClosedLinkEndsTheClassroom() {
        // The teacher leaves before the screen opens, so the student starts alone and then watches
        // the teacher as soon as it returns.
        teacher.LeaveRoom(-1);
        ActivityController<JCITRecordActivity> screen = Robolectric.buildActivity(JCITRecordActivity.class, intent).setup();
        JCITRecordActivity room = screen.get();
        idle(0);
        AnyChatCoreSDK student = room.anychatSDK;
        assertEquals(0, student.GetRoomOnlineUsers(ROOM).length);
        teacher.EnterRoom(ROOM, "");
        idle(0);
        assertTrue(student.QueryUserStateInt(other(student), 9) > 0);

        ShadowLog.clear();
        // A closed link finishes the screen. After destroy, teardown has run once and the teacher
        // sees no one left in the room.
        room.OnAnyChatLinkCloseMessage(0);
        idle(0);
        assertTrue(room.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, teardowns());
        assertEquals(0, teacher.GetRoomOnlineUsers(ROOM).length);
        JCITRecordActivity untimed = Robolectric.buildActivity(JCITRecordActivity.class, untimed()).setup().get();
        assertEquals("未设置课时", ((TextView) untimed.findViewById(R.id.textview3)).getText().toString());

        // TestActivity only has to start without throwing.
        Robolectric.setupActivity(jcit.com.qingxuebao.activity_item.TestActivity.class);
    }
}
