/*
 * End-to-end tests of the order list and the screen each order opens in its state, with
 * ServiceDesk used both to move orders on the server (starting and finishing a service) and to
 * read back order state, balance and K coins. Each test registers a fresh mobile number, books
 * through book, then reopens the list with openOrders and finds rows by text with rows and
 * clickRow. As the assertions pair them with screens, state 0 is cancelled, 2 in service, 3
 * unpaid, 4 paid awaiting evaluation and 5 evaluated.
 */
package com.zallano.clinic.android.ui.cperson;

import static com.zallano.clinic.android.ui.cperson.PaySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BookingRetBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.ClinicDetailActivity;
import com.zallano.clinic.android.ui.formulate.MonthFormulatePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ServiceDesk;

/**
 * My orders: from the menu's order list to each order's screen by its state, against the
 * stand-in server, which moves the orders as the screens ask (and as the clinic serves them).
 */
@RunWith(AppTestRunner.class)
public class MyOrdersTest {

    @Test
    public void bookingsAreListedOneCancelledTheOtherServedPaidFromTheBalanceAndEvaluated() {
        // A 500 balance and a pay password come first so the balance payment later succeeds;
        // service ids 101 and 102 give the bookings the test calls checkup and massage.
        Host host = PaySteps.toMainScreen();
        String mobile = "13800006001";
        Accounts.registerAndLogin(host, mobile);
        PaySteps.setPayPassword(host, "135790");
        PaySteps.topUp(host, "500");
        String checkup = book(host, "101");
        String massage = book(host, "102");

        openOrders(host);
        List<String> rows = rows(host);
        // The list shows the later booking first: row 0 is the massage booked second, row 1 the
        // checkup.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("[新预约]") && rows.get(0).contains("[选择：推拿理疗]"));
        assertTrue(rows.get(1), rows.get(1).contains("[新预约]") && rows.get(1).contains("[徐汇社区诊所]"));

        // the new booking with its QR code, cancelled
        clickRow(host, "基础体检");
        assertEquals(CenterPersonNewOrder.class, host.current().getClass());
        assertNotNull(((ImageView) host.current().findViewById(R.id.erweima)).getDrawable());
        // Cancelling a new booking sets state 0 and opens the cancelled-order screen in place of
        // the new-order screen, not the list.
        host.click(R.id.new_cancal_order);
        assertEquals("取消成功", toast());
        assertEquals(CenterPersonCancleActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("已取消]"));
        assertEquals(0, ServiceDesk.orderState(checkup));
        // On the cancelled screen this button opens the clinic's detail page; two backs then
        // return to the list, whose row 1 already shows the cancellation.
        host.click(R.id.cancal_order);
        assertEquals(ClinicDetailActivity.class, host.current().getClass());
        host.back();
        host.back();
        assertTrue(rows(host).get(1), rows(host).get(1).contains("[已取消]"));

        // the clinic serves the other; the list shows it when opened again
        ServiceDesk.startService(massage);
        openOrders(host);
        assertTrue(rows(host).get(0), rows(host).get(0).contains("[服务中]"));
        clickRow(host, "推拿理疗");
        assertEquals(CenterPersonGoingServer.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[督脉正阳师张磊为您服务]"));
        host.back();
        // Finishing the service leaves the order unpaid in state 3, which the list marks and opens
        // on the payment screen.
        ServiceDesk.finishService(massage);
        openOrders(host);
        assertTrue(rows(host).get(0), rows(host).get(0).contains("[未付款]"));

        // paid from the balance with the pay password
        clickRow(host, "推拿理疗");
        assertEquals(CenterPersonNoMoney.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[¥ 120.0元]"));
        host.click(R.id.zhifu);
        // recharde_relative_noone is the balance row of the pay popup; choosing it opens the
        // password screen with the full 120.0 due.
        PaySteps.clickInPopup(host, R.id.recharde_relative_noone);
        assertEquals(MonthFormulatePayActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[￥120.0]"));
        ((EditText) host.current().findViewById(R.id.et_pay_pwd)).setText("135790");
        host.click(R.id.btn_pay);
        assertEquals("支付成功", toast());
        assertEquals(CenterPersonPjActivity.class, host.current().getClass());
        // Paying 120 out of 500 leaves 380; the order moves to state 4 and the app goes straight
        // to the evaluation screen.
        assertEquals(4, ServiceDesk.orderState(massage));
        assertEquals(380.0, ServiceDesk.balance(mobile), 0.001);

        // evaluated with stars and words
        ((RatingBar) host.current().findViewById(R.id.rattwo)).setRating(4);
        ((EditText) host.current().findViewById(R.id.shop_manager_publish_notif_et)).setText("推拿手法很好");
        host.click(R.id.confirm);
        assertEquals("提交成功", toast());
        assertEquals(CenterPersonCompleteServer.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[推拿手法很好]"));
        assertEquals(4, ((RatingBar) host.current().findViewById(R.id.completerattwo)).getRating(), 0.01);
        String stored = ServiceDesk.order(massage);
        assertEquals(5, ServiceDesk.orderState(massage));
        // The stored order JSON must carry the rating as the integer 4 and the text verbatim, and
        // the state becomes 5.
        assertTrue(stored, stored.contains("\"evaluate_level\":4") && stored.contains("\"evaluate_content\":\"推拿手法很好\""));
    }

    @Test
    public void payingChecksBalancePayPasswordAndKCoinsAndPaymentChannelsLeaveTheOrderUnpaid() {
        // No top-up and no pay password yet, so the balance route fails on funds; starting and
        // finishing the service at once makes the order payable.
        Host host = PaySteps.toMainScreen();
        String mobile = "13800006002";
        Accounts.registerAndLogin(host, mobile);
        String massage = book(host, "102");
        ServiceDesk.startService(massage);
        ServiceDesk.finishService(massage);
        openOrders(host);
        clickRow(host, "推拿理疗");

        // an empty wallet, then two channels whose payers cancel
        host.click(R.id.zhifu);
        assertTrue(PaySteps.popup(), PaySteps.popup().contains("[余额支付]"));
        // Each failed channel keeps the payment screen and state 3; the second channel's cancel
        // toast comes later, hence waitFor instead of a direct read.
        PaySteps.clickInPopup(host, R.id.recharde_relative_noone);
        assertEquals("余额不足，请充值", toast());
        host.click(R.id.zhifu);
        PaySteps.clickInPopup(host, R.id.recharde_relative_two);
        assertTrue(host.waitFor(() -> "用户中途取消".equals(toast())));
        host.click(R.id.zhifu);
        PaySteps.clickInPopup(host, R.id.recharde_relative_three);
        assertEquals("银联支付取消！", toast());
        assertEquals(CenterPersonNoMoney.class, host.current().getClass());
        assertEquals(3, ServiceDesk.orderState(massage));

        // money in the wallet (and K coins with it), but no pay password yet
        PaySteps.topUp(host, "500");
        host.back();
        clickRow(host, "推拿理疗");
        host.click(R.id.zhifu);
        PaySteps.clickInPopup(host, R.id.recharde_relative_noone);
        assertEquals("你还没有设置支付密码，请先设置支付密码", toast());
        PaySteps.setPayPassword(host, "246810");
        host.back();
        clickRow(host, "推拿理疗");

        // 12 K coins at most off a 120 service
        host.current().findViewById(R.id.click_layout).performClick();
        host.settle();
        host.dialog().findViewById(R.id.image_iv_one).performClick();
        EditText kb = (EditText) host.dialog().findViewById(R.id.edit_in);
        // 20 is over the 12 cap, so the field is cleared with a toast; 12 is accepted and, at one
        // yuan per coin, lowers 120 to 108.0.
        kb.setText("20");
        assertEquals("输入超过最大K币抵扣上限", toast());
        assertEquals("", kb.getText().toString());
        kb.setText("12");
        host.clickText("确定");
        assertTrue(host.screen(), host.screen().contains("[¥108.0元]"));

        // a wrong pay password is refused by the server, the right one pays
        host.click(R.id.zhifu);
        PaySteps.clickInPopup(host, R.id.recharde_relative_noone);
        assertTrue(host.screen(), host.screen().contains("[￥108.0]"));
        EditText pwd = (EditText) host.current().findViewById(R.id.et_pay_pwd);
        // This is the other test's password, which the server refuses: the field is cleared and
        // neither state nor balance moves.
        pwd.setText("135790");
        host.click(R.id.btn_pay);
        assertEquals("支付密码错误", toast());
        assertEquals("", pwd.getText().toString());
        assertEquals(3, ServiceDesk.orderState(massage));
        assertEquals(500.0, ServiceDesk.balance(mobile), 0.001);
        pwd.setText("246810");
        host.click(R.id.btn_pay);
        assertEquals(CenterPersonPjActivity.class, host.current().getClass());
        assertEquals(4, ServiceDesk.orderState(massage));
        // 500 minus the 108 charged leaves 392; the 500 top-up granted 60 K coins and 12 were
        // spent, leaving 48.
        assertEquals(392.0, ServiceDesk.balance(mobile), 0.001);
        assertEquals(48, ServiceDesk.kCoins(mobile));
        // The payment detail screen shows the deduction and the final amount together.
        host.click(R.id.money_order_layout);
        assertEquals(CenterPersonMoneyOrder.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[12.0K币减免¥12.0]") && host.screen().contains("[¥108.0元]"));
    }

    @Test
    public void ordersComePageByPageACancelTooLateIsRefusedAndAnEvaluationNeedsStarsAndWords() {
        // Eleven bookings of one service make one full page of ten plus one more.
        Host host = PaySteps.toMainScreen();
        String mobile = "13800006003";
        Accounts.registerAndLogin(host, mobile);
        PaySteps.setPayPassword(host, "135790");
        PaySteps.topUp(host, "200");
        List<String> orders = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            orders.add(book(host, "101"));
        }

        // ten to a page: a pull up at the end of the list loads the eleventh, then there is no more
        openOrders(host);
        ListView list = (ListView) host.current().findViewById(R.id.expendlist);
        assertEquals(10, list.getAdapter().getCount());
        // The list is scrolled to its last row before each drag, since a pull up loads more only
        // at the list's end; settle lets the scroll take effect.
        list.setSelection(9);
        host.settle();
        PaySteps.drag(host, host.current().findViewById(R.id.swiperefresh), -400);
        assertEquals(11, list.getAdapter().getCount());
        list.setSelection(10);
        host.settle();
        // A second pull up finds no further page and only shows a toast; selecting row 0
        // afterwards brings the newest booking into view for clickRow.
        PaySteps.drag(host, host.current().findViewById(R.id.swiperefresh), -400);
        assertEquals("已经到底啦！", toast());
        list.setSelection(0);
        host.settle();

        // the clinic starts serving while the user looks at the booking: too late to cancel
        String newest = orders.get(10);
        clickRow(host, "基础体检");
        // The service starts after the screen opened, so the screen still offers cancel; the
        // server refuses it and the order stays in state 2.
        ServiceDesk.startService(newest);
        host.click(R.id.new_cancal_order);
        assertEquals("该订单已不能取消", toast());
        assertEquals(CenterPersonNewOrder.class, host.current().getClass());
        assertEquals(2, ServiceDesk.orderState(newest));

        // served and paid: the evaluation asks for stars, then for words
        ServiceDesk.finishService(newest);
        Accounts.Answer paid = new Accounts.Answer();
        // Payment goes through NetroidKit directly, with the arguments as shown, and a code of 1
        // is the success code every helper here checks.
        assertTrue(SLYSH.nrKit.rechargePayDefaultOrder(newest, 4, "", "135790", "pay", paid));
        assertTrue(host.waitFor(() -> paid.done));
        assertEquals(1, paid.code());
        host.back();
        openOrders(host);
        assertTrue(rows(host).get(0), rows(host).get(0).contains("[未评价]"));
        // Clicking by the unevaluated label picks the paid order rather than any of the other
        // checkup rows.
        clickRow(host, "未评价");
        assertEquals(CenterPersonPjActivity.class, host.current().getClass());
        // The evaluation is refused first for a missing rating, then for missing text, and both
        // refusals leave the order at state 4.
        host.click(R.id.confirm);
        assertEquals("请先评分", toast());
        ((RatingBar) host.current().findViewById(R.id.rattwo)).setRating(5);
        host.click(R.id.confirm);
        assertEquals("请填写下对本次服务的感受吧！", toast());
        assertEquals(4, ServiceDesk.orderState(newest));
    }

    /** The order list opened from the main screen's menu (leaving the list on top first). */
    static void openOrders(Host host) {
        // Backing out of a list already on top makes the list open anew, so its rows reflect
        // server changes made since it was shown.
        if (host.current() instanceof CenterPersonAllOrderActivity) {
            host.back();
        }
        host.click(R.id.com_title_return);
        host.click(R.id.btn_yuyuedd);
        assertEquals(CenterPersonAllOrderActivity.class, host.current().getClass());
    }

    /** A booking of a clinic's service for tomorrow, through the app's own NetroidKit (the clinic screens' call). */
    static String book(Host host, String serviceId) {
        Accounts.Answer ans = new Accounts.Answer();
        // Tomorrow at the current time, formatted with Locale.US so the digits stay ASCII whatever
        // the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        // The call's own result must be true, and the answer arrives later on ans, so waitFor
        // polls done before code and data are read.
        assertTrue(SLYSH.nrKit.ClinicApporintment(serviceId, time, "book", ans));
        assertTrue(host.waitFor(() -> ans.done));
        assertEquals(1, ans.code());
        // The result is cast to BookingRetBean; its order key is the id ServiceDesk takes for
        // every later state change and lookup.
        return ((BookingRetBean) ans.data.getResult()).getOrder_Key();
    }

    /** The texts of each row the order list shows. */
    static List<String> rows(Host host) {
        ListView list = (ListView) host.current().findViewById(R.id.expendlist);
        List<String> rows = new ArrayList<String>();
        // Only attached child views are read, so the rows are what is on screen, not every adapter
        // item; a list longer than the screen yields fewer.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Host.texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Taps the first row of the order list that shows text. */
    static void clickRow(Host host, String text) {
        ListView list = (ListView) host.current().findViewById(R.id.expendlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                // Child index i counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition, and the matching id is passed as a real tap would.
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                host.settle();
                return;
            }
        }
        // The current rows go into the message so a failed match shows what was on screen.
        throw new AssertionError("no row shows " + text + ": " + rows(host));
    }
}
