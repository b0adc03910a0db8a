package com.zallano.clinic.android.ui.cperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.cperson.entity.Pay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.ServiceDesk;

/** Steps that the order and wallet tests share: the way to the main screen, the pay popup, a top-up. */
final class PaySteps {

    /**
     * No instances; every step is a static helper.
     */
    private PaySteps() {
    }

    /** From the launcher through the guide to the main screen, the upgrade offer put off. */
    static Host toMainScreen() {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps straight to page index 3 without the smooth scroll, so settle has no scroll
        // animation to wait for.
        pager.setCurrentItem(3, false);
        host.settle();
        // ViewPager keeps only the current page and its neighbours as children, so only those are
        // searched; every visible gmi_btn among them is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        // The reminder screen does not always appear, so it is dismissed only when it is the
        // current screen.
        if (host.current() instanceof YiXinReminderActivity) {
            host.clickText("取消");
        }
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    /** The texts of the pay popup (SelectPicPopupWindow) showing now. */
    static String popup() {
        // Returns the last popup the app showed, even one already closed; hence the check that it
        // still shows.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no pay popup shows", pop != null && pop.isShowing());
        return Host.texts(pop.getContentView());
    }

    /** Clicks a row of the pay popup showing now. */
    static void clickInPopup(Host host, int viewId) {
        // Asserts the popup shows before a row in it is looked up.
        popup();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(viewId).performClick();
        host.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A vertical drag by dy pixels over view, from its middle, as a finger makes it (down, moves,
     * up): a pull down (dy > 0) refreshes a list, a pull up at its end loads more.
     */
    static void drag(Host host, View view, float dy) {
        // All events share the down time t, and each later event is stamped after the one before
        // it.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy each: for dy = 300 the finger sits 30, 60 … 300 px below the
        // middle, at t+20 … t+200; the up follows at t+240 on the last spot.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.settle();
    }

    /** The user's pay password set through the app's own NetroidKit (the settings screens have their own test). */
    static void setPayPassword(Host host, String pwd) {
        Accounts.Answer set = new Accounts.Answer();
        // The call's result is asserted, then the test waits for the answer's done flag before
        // reading its code; 1 is taken as success.
        assertTrue(SLYSH.nrKit.rechargeSettingPassword(pwd, "set_pay_pwd", set));
        assertTrue(host.waitFor(() -> set.done));
        assertEquals(1, set.code());
    }

    /**
     * A recharge of money made through the app's own NetroidKit and handed to UnionPay, then the
     * channel's notice that the payer paid it.
     */
    static void topUp(Host host, String money) {
        Accounts.Answer create = new Accounts.Answer();
        assertTrue(SLYSH.nrKit.rechargePay(money, "recharge", create));
        assertTrue(host.waitFor(() -> create.done));
        assertEquals(1, create.code());
        Accounts.Answer pay = new Accounts.Answer();
        // The id of the order the first answer returned is the one paid here.
        assertTrue(SLYSH.nrKit.rechargePayDefault(((Pay) create.data.getResult()).getId(), 1, "recharge_pay", pay));
        assertTrue(host.waitFor(() -> pay.done));
        assertEquals(1, pay.code());
        // The tn from the pay answer names the trade that the server marks paid.
        ServiceDesk.channelPaid(((YinLianBean) pay.data.getResult()).getTn());
    }
}
