package com.zallano.clinic.android.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The test screens, which nothing in the app starts: the host starts TestUiActivity as the
 * manifest declares it, after the app has started from its launcher.
 */
@RunWith(AppTestRunner.class)
public class TestScreensTest {

    /** From the launcher through the guide to the main screen, the upgrade offer put off. */
    private static Host toMainScreen() {
        // Launches from the launcher. The guide's pager is the first screen, so vp_parent is
        // looked up on it.
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps straight to page 3 without animation, so no scroll is still running when settle
        // returns.
        pager.setCurrentItem(3, false);
        host.settle();
        // The pager holds several pages as children at once. Only a gmi_btn that exists and is
        // visible is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        // The reminder screen shows only sometimes. When it does, tapping its cancel text
        // dismisses it.
        if (host.current() instanceof YiXinReminderActivity) {
            host.clickText("取消");
        }
        // Fails here if the guide led anywhere but the main screen.
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    private static String info(Host host) {
        return host.screen();
    }

    @Test
    public void testApiCallsReachTheServerOnceLoggedIn() {
        Host host = toMainScreen();
        host.open(new Intent(RuntimeEnvironment.getApplication(), TestUiActivity.class));
        // The test screen's text is checked first, so a wrong screen fails before the button is
        // tapped.
        assertTrue(host.screen(), host.screen().contains("[海阔天空海阔天空海阔天空海阔天空]"));
        host.click(R.id.button);
        assertEquals(TestApiActivity.class, host.current().getClass());

        host.click(R.id.bnetroid); // logged out: the calls need a session, nothing is sent
        // -1 means no reqNetroid entry appears anywhere on the screen.
        assertEquals(-1, info(host).indexOf("reqNetroid"));

        Accounts.registerAndLogin(host, "13800019001");
        host.click(R.id.bnetroid);
        // Ten calls, listed from reqNetroid0 : 1 to reqNetroid9 : 10, so each value is one more
        // than its index. waitFor allows the answers to arrive late.
        assertTrue(host.waitFor(() -> info(host).contains("[reqNetroid0 : 1")
                && info(host).contains("reqNetroid9 : 10]")));
        host.click(R.id.bhttp);
        // For the http calls each value equals its index, so the list runs from reqHttpr0 : 0 to
        // reqHttpr9 : 9.
        assertTrue(host.waitFor(() -> info(host).contains("[reqHttpr0 : 0")
                && info(host).contains("reqHttpr9 : 9]")));
    }
}
