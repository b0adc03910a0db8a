/*
 * Drives MainNewActivity, a five-tab pager screen, by starting it straight from an Intent, logged
 * out, as a clinic member and as a logged-in user who is no member. Tests read what a tab shows
 * through fragmentView, which finds the tab's fragment by the tag format FragmentPagerAdapter
 * uses, "android:switcher:<pager id>:<position>". member sets up membership in four steps:
 * register, apply through SLYSH.nrKit, approval on ClinicDesk, and a second login. open starts the
 * screen and puts off the upgrade dialog, and leave presses back twice. Reopening after leave is
 * how the tests check what the screen shows on a fresh start.
 */
package com.zallano.clinic.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ChatDesk;
import server.ClinicDesk;

/**
 * The tabbed main screen, which nothing in this version starts: the host starts it, as
 * the manifest declares it, logged out, as a member and as a user who is not one.
 */
@RunWith(AppTestRunner.class)
public class MainNewActivityTest {

    /** The health manager of clinic 2 (employee 3002) on the message server. */
    private static final long HEALTHER_TALK_ID = 200003002L;

    /**
     * Each tab first shows its logged-out texts. The same tabs then show clinic 2's staff and a
     * message once the user is a member. Last, the third tab, once picked, is the one selected
     * again after the screen is left and reopened.
     */
    @Test
    public void eachTabLoggedOutThenAsMemberAndTheLastTabComesBack() {
        Host host = Host.launch();
        MainNewActivity main = open(host);
        assertEquals("诊所", title(main));
        assertTrue(page(main, 0).contains("[社区诊所夏季义诊活动本周六开始]"));
        // matches needs the whole text to fit, so the leading and trailing .* let any one of the
        // three bracketed titles appear anywhere on the first tab.
        assertTrue(page(main, 0).matches(".*\\[(夏季健康体检月|家庭医生签约服务|中医理疗体验)\\].*"));
        assertTrue(page(main, 1).contains("[登录后查看您的私人医生]"));
        assertTrue(page(main, 1).contains("[王建华] [内分泌科] [徐汇社区诊所]"));
        assertTrue(page(main, 2).contains("[1. 申请成为会员]"));
        assertTrue(page(main, 3).contains("[附近的空中诊所]"));
        assertTrue(page(main, 3).contains("[徐汇社区诊所] [漕溪北路100号]"));
        assertTrue(page(main, 3).contains("[张磊]"));
        assertTrue(page(main, 4).contains("[登录后可以和医生、督脉师交流]"));

        // Clinic "2" is the one whose name, address and staff appear on tabs 1 to 3 below after
        // the screen is reopened.
        member(host, "13800014001", "2");
        // The message is sent before the screen is reopened, and it reaches the chat tab
        // asynchronously, so the check below polls with waitFor instead of reading the page once.
        ChatDesk.sendText(HEALTHER_TALK_ID, "13800014001", "明早九点来店理疗");
        leave(host);
        main = open(host);
        // The lambda passed to waitFor needs an effectively final variable, and main is
        // reassigned, so shown holds this instance for it.
        final MainNewActivity shown = main;
        assertTrue(host.waitFor(() -> page(shown, 4).contains("明早九点来店理疗")));
        assertTrue(page(main, 4).contains("[服务团队]"));
        assertTrue(page(main, 1).contains("[我的私人医生] [赵敏] [中医科]"));
        assertTrue(page(main, 1).contains("[未安排]"));
        assertTrue(page(main, 2).contains("[周强] [静安健康诊所]"));
        assertTrue(page(main, 2).contains("[暂无训练计划，可向督脉师申请]"));
        assertTrue(page(main, 3).contains("[我的空中诊所]"));
        assertTrue(page(main, 3).contains("[静安健康诊所] [南京西路200号]"));
        assertTrue(page(main, 3).contains("[周强]"));

        // The third radio button selects pager item 2, because items count from zero.
        host.click(R.id.mnc_rbnt_three);
        assertEquals("健康报告", title(main));
        leave(host);
        main = open(host);
        // After the exit and reopen, item 2, its title and its checked radio button must all come
        // back together.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mviewpager)).getCurrentItem());
        assertEquals("健康报告", title(main));
        assertTrue(((RadioButton) main.findViewById(R.id.mnc_rbnt_three)).isChecked());
    }

    /**
     * A logged-in user without membership gets membership offers on the doctor tab and the
     * training tab, and an assistant instead of a service team on the chat tab. The drawer and
     * three links on tabs 0 and 2 are also checked.
     */
    @Test
    public void aUserWhoIsNoMemberIsOfferedMembershipAndTheTopicsOpenTheirPages() {
        Host host = Host.launch();
        Accounts.registerAndLogin(host, "13800014002");
        MainNewActivity main = open(host);
        assertTrue(page(main, 1).contains("[成为会员，享受私人医生服务]"));
        assertTrue(page(main, 2).contains("[成为会员，享受督脉师专属服务]"));
        assertTrue(page(main, 4).contains("[诊所助手]"));
        assertFalse(page(main, 4).contains("[服务团队]"));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
        // The header image sits inside the mnc_rbimg view, and tapping it opens the left drawer.
        main.findViewById(R.id.mnc_rbimg).findViewById(R.id.iv_headerview).performClick();
        // The drawer opens by animation, so frames must run before isDrawerOpen reports true.
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(Host.texts(main.findViewById(R.id.id_left_menu)).contains("[Test User]"));
        // With the drawer open, back closes the drawer and leaves the screen: no exit hint and no
        // finish, as the current-screen check below shows.
        backKey(main);
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(main, host.current());

        fragmentView(main, 2).findViewById(R.id.tv_apply_member).performClick();
        host.settle();
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("[成为会员]"));
        // loadPage returns the content loaded into the com_webview of the current screen. The web
        // screen's title and its page are checked separately.
        assertTrue(host.loadPage(R.id.com_webview).contains("会员享有私人医生"));
        host.back();

        fragmentView(main, 0).findViewById(R.id.rl_first_news_container).performClick();
        host.settle();
        assertTrue(host.loadPage(R.id.com_webview).contains("诊所头条"));
        host.back();

        fragmentView(main, 0).findViewById(R.id.tv_fzcs).performClick();
        host.settle();
        assertTrue(host.screen().contains("[防范猝死]"));
        assertTrue(host.loadPage(R.id.com_webview).contains("心脑血管风险早筛查"));
        host.back();
        assertEquals(main, host.current());
    }

    /** The user registers, applies to be a member of the clinic, the clinic approves, and the user logs in again. */
    public static void member(Host host, String mobile, String clinicId) {
        // The user must be logged in before applyPartner. Its Answer is filled by a callback, so
        // done is polled, and code 1 is the accepted result.
        Accounts.registerAndLogin(host, mobile);
        Accounts.Answer apply = new Accounts.Answer();
        assertTrue(SLYSH.nrKit.applyPartner(clinicId, "Test User", mobile, "0", "apply", apply));
        assertTrue(host.waitFor(() -> apply.done));
        assertEquals(1, apply.code());
        // Approval happens on the server side alone. The login that follows must again answer code
        // 1.
        ClinicDesk.approvePartner(mobile, clinicId);
        assertEquals(1, Accounts.login(host, mobile, Accounts.PASSWORD).code());
    }

    /** The host starts the tabbed main screen; the upgrade the stand-in offers is put off. */
    public static MainNewActivity open(Host host) {
        // The screen is opened by an explicit Intent. A dialog is cancelled only when its texts
        // include the new-version title, so any other dialog stays up.
        host.open(new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class));
        if (host.dialog() != null && Host.texts(host.dialog().getWindow().getDecorView()).contains("[发现新版本]")) {
            host.clickText("取消");
        }
        // Confirms that the upgrade dialog, once put off, left MainNewActivity in front.
        assertEquals(MainNewActivity.class, host.current().getClass());
        return (MainNewActivity) host.current();
    }

    /** The user leaves the main screen: back once shows a hint, back again at once exits. */
    private static void leave(Host host) {
        // The first back press must only show the hint toast and keep the screen alive. The
        // second, sent at once, finishes it. settle lets the finish run, and either the finishing
        // or the destroyed state is accepted.
        Activity main = host.current();
        backKey(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        backKey(main);
        host.settle();
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    /** The back key pressed and let go on a screen. */
    private static void backKey(Activity screen) {
        // Both the down and the up event are sent, since Activity starts tracking back on key down
        // and acts on it on key up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The display's frames for a second: the drawer's slide runs as each frame draws it. */
    private static void frames(DrawerLayout drawer) {
        // The loop runs 60 frames of 16 ms, about 960 ms. computeScroll advances the drawer's
        // settling scroll by one step, and idleFor moves the main looper's clock on and runs what
        // fell due.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    private static String title(MainNewActivity main) {
        // Reads the middle text of the ComTitleLayout title bar, which follows the selected tab.
        return ((ComTitleLayout) main.findViewById(R.id.comTitleId)).getMiddleText().getText().toString();
    }

    /** The texts a user sees on tab pos (0 to 4) of the pager. */
    public static String page(MainNewActivity main, int pos) {
        // Host.texts gathers the visible texts of the tab's view, each in brackets, which the
        // tests search with contains.
        return Host.texts(fragmentView(main, pos));
    }

    public static View fragmentView(MainNewActivity main, int pos) {
        // A tab whose fragment has not been created has no fragment under this tag, and the call
        // then throws NullPointerException.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mviewpager + ":" + pos).getView();
    }
}
