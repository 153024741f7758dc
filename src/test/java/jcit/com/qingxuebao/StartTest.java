/*
 * Covers the app before login: the launcher waiting for a network, and then MainActivity's four
 * tabs with the screens they lead to. No server is started here, so nothing depends on answers
 * from the school services. visibleStatus finds the status line a tab currently shows.
 */
package jcit.com.qingxuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.testpowerlibrary.BLTMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;

import jcit.com.qingxuebao.activity_item.VersionActivity;

/** The start: launcher to main screen, and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainOnceANetworkIsAvailable() {
        ActivityController<LauncherActivity> screen = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = screen.get();
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Right after setup no network callback is registered yet; one appears only after the
        // looper moves on 1000 ms.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The registered callback is called directly, twice, with different networks, and only one
        // MainActivity start may follow.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        callback.onAvailable(ShadowNetwork.newInstance(1));
        callback.onAvailable(ShadowNetwork.newInstance(2));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A null here shows that the second onAvailable started nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Destroying the launcher must unregister its callback.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void mainShowsFourTabsAndFirstIndexPicksOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        WebView web = main.findViewById(R.id.webview);
        // Tab 0 holds a WebView that loads the portal page as soon as the screen is set up.
        assertEquals("http://www.learning-portal.example/", shadowOf(web).getLastLoadedUrl());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = visibleStatus(main);
        // Tab 1 shows the not-logged-in status, since this test never logs in.
        assertEquals(main.getString(R.string.status_course_not_logined), status.getText().toString());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button).performClick();
        // Tab 2's button leads out of the app's own screens to BLTMainActivity from
        // testpowerlibrary.
        assertEquals(BLTMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent intent = new Intent(main, MainActivity.class).putExtra("FirstIndex", 3);
        // FirstIndex 3 opens on the last tab, whose name field shows its login text while nobody
        // is signed in.
        MainActivity me = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) me.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("登录", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        me.findViewById(R.id.activity_version).performClick();
        Intent version = shadowOf(me).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), version.getComponent().getClassName());

        VersionActivity screen = Robolectric.buildActivity(VersionActivity.class, version).setup().get();
        String code = ((TextView) screen.findViewById(R.id.textview_version)).getText().toString();
        String name = ((TextView) screen.findViewById(R.id.textview_version_name)).getText().toString();
        // endsWith allows for a label in front of the version code and name.
        assertTrue(code, code.endsWith("1"));
        assertTrue(name, name.endsWith("1.0"));
    }

    private static TextView visibleStatus(MainActivity main) {
        // Assumes every child fragment has a view holding textview_statu, and returns the first
        // status that is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                TextView status = child.getView().findViewById(R.id.textview_statu);
                if (status.getVisibility() == View.VISIBLE) {
                    return status;
                }
            }
        }
        throw new AssertionError("no status text shown");
    }
}
