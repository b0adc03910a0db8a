/*
 * Books and pays technician time slots on the tabbed main screen against the fake BookingDesk and
 * PriDocDesk servers. The tests cover a full booking with a free session, a booking the clinic
 * arranged that is cancelled from the talk tab so that its slot is free again and then lost to a
 * new arrangement, a payment channel that answers cancelled, and a user who is no member being
 * sent to a membership page. Each test launches, logs in through MainNewActivityTest.member or
 * Accounts, opens the main screen, and only then clicks a tab. The booking tab's content is page 3
 * and the talk tab's is page 4. The technician and slot helpers find the views to tap.
 */
package com.zallano.clinic.android.ui.twclinicappoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainNewActivity;
import com.zallano.clinic.android.ui.MainNewActivityTest;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.twmenu.serverrec.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.BookingDesk;
import server.PriDocDesk;

/**
 * A member books a technician's time slot from the booking tab of the tabbed main screen
 * and pays for it; a booking the clinic arranged is confirmed or cancelled from the talk tab.
 */
@RunWith(AppTestRunner.class)
public class ServiceBookingTest {

    /**
     * LocalDate.toString gives the yyyy-MM-dd form, which the screens show and the arrange calls
     * take.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /**
     * Booking tab, store switch, technician, tomorrow's first slot, confirm, then pay with the
     * member's free session.
     */
    @Test
    public void aMemberPicksAStoreADayAndASlotAndPaysWithAFreeSession() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800016001", "1");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_four);
        assertTrue(MainNewActivityTest.page(main, 3).contains("[我的空中诊所] [切换诊所] [徐汇社区诊所]"));

        MainNewActivityTest.fragmentView(main, 3).findViewById(R.id.mnc_tv_near_clinic).performClick();
        host.settle();
        assertEquals(ChangeClinicActivity.class, host.current().getClass());
        ((EditText) host.current().findViewById(R.id.searchEditText)).setText("静安");
        final RecyclerView clinics = (RecyclerView) host.current().findViewById(R.id.list_clinic);
        assertTrue(host.waitFor(() -> clinics.getAdapter().getItemCount() == 1));
        host.settle();
        clinics.getChildAt(0).performClick();
        host.settle();
        // Choosing a store returns to the same main activity instance, whose booking page now
        // shows the new store.
        assertEquals(main, host.current());
        assertTrue(MainNewActivityTest.page(main, 3).contains("[静安健康诊所] [南京西路200号]"));

        technician(host, main, "周强");
        assertEquals(TimePeriodActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("[周强的服务时间]"));
        // Day 1 is tomorrow, and row 0 is the 09:00-10:00 slot that the confirm screen then shows.
        slot(host, 1, 0).performClick();
        host.settle();
        assertEquals(ServiceOrderConfirmActivity.class, host.current().getClass());
        String confirm = host.screen();
        assertTrue(confirm, confirm.contains("[周强] [督脉正阳师]"));
        assertTrue(confirm.contains("[督脉正阳服务]"));
        assertTrue(confirm.contains("[静安健康诊所]"));
        assertTrue(confirm.contains("[" + TOMORROW + " 09:00-10:00]"));
        assertTrue(confirm.contains("[南京西路200号]"));
        assertTrue(confirm.contains("[021-62000002]"));

        // Confirming creates the order on BookingDesk. Its first key for this number is the order
        // number the payment screen displays.
        host.click(R.id.btn_only_confirm_appoint);
        assertEquals(ImmediatePaymentActivity.class, host.current().getClass());
        String key = BookingDesk.keys("13800016001").get(0);
        String pay = host.screen();
        assertTrue(pay, pay.contains("[￥198.0]"));
        assertTrue(pay.contains("[服务时间：" + TOMORROW + " 09:00-10:00]"));
        assertTrue(pay.contains("[订单编号:" + key + "]"));
        assertTrue(pay.contains("[本月督脉正阳剩余免费2次]"));
        assertEquals(2, BookingDesk.state(key));

        // Paying with the member icon moves the order to state 3 and brings the free sessions down
        // from 2 to 1.
        host.click(R.id.iv_member_pay_icon);
        host.click(R.id.btn_confirm_pay);
        assertEquals(OrderDetailActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("[周强(督脉正阳师)]"));
        assertTrue(host.screen().contains("[静安健康诊所]"));
        assertEquals(3, BookingDesk.state(key));
        assertEquals(1, BookingDesk.freeLeft("13800016001"));
    }

    /**
     * A booking arranged by the clinic holds its slot until it is cancelled from the talk tab.
     */
    @Test
    public void aBookingTheClinicArrangedIsCancelledFromTheTalkTabAndItsSlotIsFreed() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800016002", "1");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_five);
        // the clinic's push notices put the booking and a private doctor's visit on the talk tab
        String key = BookingDesk.arrange("13800016002", "3001", TOMORROW + " 10:00");
        PriDocDesk.arrange("13800016002", TOMORROW + " 15:00");
        // each with the time of its notice
        assertTrue(host.waitFor(() -> MainNewActivityTest.page(main, 4).contains("[督脉正阳师] [今天]")
                && MainNewActivityTest.page(main, 4).contains("[私人医生] [今天]")));
        host.click(R.id.mnc_rbnt_four);
        technician(host, main, "张磊");
        assertEquals("[不可预约]", Host.texts(slot(host, 1, 1)).trim());
        host.back();

        host.click(R.id.mnc_rbnt_five);
        assertTrue(MainNewActivityTest.page(main, 4).contains("[督脉调理咨询]"));
        host.clickItem("督脉正阳师");
        assertEquals(ServiceOrderConfirmActivity.class, host.current().getClass());
        String confirm = host.screen();
        assertTrue(confirm, confirm.contains("[张磊] [督脉正阳师]"));
        assertTrue(confirm.contains("[徐汇社区诊所]"));
        assertTrue(confirm.contains("[" + TOMORROW + " 10:00-11:00]"));
        // Cancelling returns to the main screen, resets the order's state to 0 and removes the
        // booking's entry from the talk tab.
        host.click(R.id.btn_cancel_appoint);
        assertEquals(main, host.current());
        assertEquals(0, BookingDesk.state(key));
        assertFalse(MainNewActivityTest.page(main, 4).contains("[督脉正阳师]"));
        assertTrue(MainNewActivityTest.page(main, 4).contains("[随时咨询您的私人医生]"));

        host.click(R.id.mnc_rbnt_four);
        technician(host, main, "张磊");
        assertEquals("[可预约]", Host.texts(slot(host, 1, 1)).trim());

        slot(host, 1, 1).performClick();
        host.settle();
        // The slot is arranged again after the confirm screen opened, so confirming is refused
        // with a toast and the screen stays.
        BookingDesk.arrange("13800016002", "3001", TOMORROW + " 10:00");
        host.click(R.id.btn_only_confirm_appoint);
        assertEquals("该时间段已被预约，请选择其他时间", ShadowToast.getTextOfLatestToast());
        assertEquals(ServiceOrderConfirmActivity.class, host.current().getClass());
    }

    /**
     * A bank card payment that comes back cancelled changes nothing on the server.
     */
    @Test
    public void aChannelThatAnswersUnpaidLeavesTheBookingUnpaid() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800016003", "1");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_five);
        String key = BookingDesk.arrange("13800016003", "3001", TOMORROW + " 14:00");
        assertTrue(host.waitFor(() -> MainNewActivityTest.page(main, 4).contains("[督脉正阳师]")));
        host.clickItem("督脉正阳师");
        // This confirm button, unlike btn_only_confirm_appoint, is the one on an arranged booking,
        // and it leads straight to payment.
        host.click(R.id.btn_confirm_appoint);
        assertEquals(ImmediatePaymentActivity.class, host.current().getClass());
        assertEquals(2, BookingDesk.state(key));

        // Paying before choosing a method only raises a toast.
        host.click(R.id.btn_confirm_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        host.click(R.id.iv_back_card_pay_icon);
        host.click(R.id.btn_confirm_pay);
        assertEquals("银联支付取消！", ShadowToast.getTextOfLatestToast());
        assertEquals(ImmediatePaymentActivity.class, host.current().getClass());
        // The order stays in state 2, and both free sessions remain.
        assertEquals(2, BookingDesk.state(key));
        assertEquals(2, BookingDesk.freeLeft("13800016003"));
    }

    /**
     * A registered user who is no member gets a web page instead of a booking, and no order key is
     * created.
     */
    @Test
    public void aUserWhoIsNoMemberPickingASlotIsSentToMembership() {
        Host host = Host.launch();
        Accounts.registerAndLogin(host, "13800016004");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_four);
        technician(host, main, "张磊");
        slot(host, 1, 0).performClick();
        host.settle();
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        assertTrue(host.screen().contains("[成为会员]"));
        assertTrue(BookingDesk.keys("13800016004").isEmpty());
    }

    /** Taps the technician of that name on the booking tab. */
    private static void technician(Host host, MainNewActivity main, String name) {
        // Only the grid's currently attached children are searched, so a technician whose card is
        // not laid out ends in the exception below.
        RecyclerView grid = (RecyclerView) MainNewActivityTest.fragmentView(main, 3).findViewById(R.id.recycler_select_doctor);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Host.texts(grid.getChildAt(i)).contains("[" + name + "]")) {
                grid.getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        throw new IllegalStateException("no technician " + name);
    }

    /** The tap target of slot (row) of day (page, 0 today) on the time slot screen. */
    private static View slot(Host host, int day, int row) {
        // The page is switched without animation and settled before the pages are inspected.
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_horizontal_ntb);
        pager.setCurrentItem(day, false);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages lie side by side, each one pager width wide, so day 1's page is the child
            // whose left edge equals the width.
            if (page.getLeft() == day * pager.getWidth()) {
                // The page's second child is taken as the slot list, and row indexes its attached
                // children.
                RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) page).getChildAt(1);
                return rows.getChildAt(row).findViewById(R.id.tv_appoint_state);
            }
        }
        throw new IllegalStateException("no page " + day);
    }
}
