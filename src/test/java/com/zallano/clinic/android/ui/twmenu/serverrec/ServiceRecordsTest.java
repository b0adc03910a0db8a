/*
 * Checks the menu's order, record and feedback screens, which are opened here by explicit intents.
 * Setup runs through the app's network kit via call, so the fake BookingDesk and PriDocDesk hold
 * orders in the states the screens read: a booking paid with a free session, a private doctor
 * visit confirmed and possibly provided. The tests cover listing, detail with QR code and
 * cancellation of a booking, the month's record and its report page, feedback and change requests,
 * refusal to cancel a visit already underway, and the empty screens of a user who is no member.
 * Dates are formatted with day to match each screen's pattern.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainNewActivityTest;
import com.zallano.clinic.android.ui.twmenu.FeedbackActivity;
import com.zallano.clinic.android.ui.twmenu.FeedbackChangeDaibiaoActivity;
import com.zallano.clinic.android.ui.twmenu.FeedbackChangePriDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

import server.BookingDesk;
import server.PriDocDesk;

/**
 * A member's booked orders, service records with their report pages, feedback and change
 * requests, on the menu's screens, which the host starts (nothing in this version does).
 */
@RunWith(AppTestRunner.class)
public class ServiceRecordsTest {

    /**
     * Indexed by month value minus one, so January, value 1, is entry 0.
     */
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
            "十月", "十一月", "十二月"};

    /**
     * A paid booking plus a provided visit this month, then cancellation of the booking, which the
     * month's record reflects.
     */
    @Test
    public void aPaidBookingIsListedOpenedAndCancelledAndTheMonthsRecordOpensItsReport() {
        Host host = Host.launch();
        String mobile = "13800018001";
        MainNewActivityTest.member(host, mobile, "1");
        LocalDate today = LocalDate.now();
        LocalDate tomorrow = today.plusDays(1);
        // a time slot booked, confirmed and paid with a free session; this month's visit, provided
        String key = BookingDesk.arrange(mobile, "3001", tomorrow + " 10:00");
        // Confirming and paying through the kit spends one free session, leaving 1.
        call(host, a -> SLYSH.nrKit.confirmAndPayOrder(key, "confirm", a));
        call(host, a -> SLYSH.nrKit.payOrder(key, 5, "pay", a));
        assertEquals(1, BookingDesk.freeLeft(mobile));
        // A visit at 00:00 today falls in the current month, so it appears in this month's record.
        String visit = PriDocDesk.arrange(mobile, today + " 00:00");
        call(host, a -> SLYSH.nrKit.confirmOrder(visit, "visit", a));
        // The three texts become the report page's sections. The first and third are checked at
        // the end.
        PriDocDesk.provide(visit, "血压控制良好", "低盐饮食", "每周快走三次");

        host.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        String list = host.screen();
        assertTrue(list, list.contains("[预约订单] [私人医生] [本月：已预约 (定于" + day(today, "MM月dd日")
                + ")] [王建华] [私人医生] [陈静] [健康代表] [订单详情]"));
        assertTrue(list.contains("[督脉正阳] [张磊] [" + day(tomorrow, "MM月dd日") + "  10:00-11:00] [订单详情]"));
        RecyclerView rows = (RecyclerView) host.current().findViewById(R.id.sla_recycler_view_dumai);
        // Row 0 of the booking list is the paid booking.
        rows.getChildAt(0).findViewById(R.id.sla_daii_btn).performClick();
        host.settle();
        assertEquals(OrderDetailActivity.class, host.current().getClass());
        String detail = host.screen();
        assertTrue(detail, detail.contains("[到店后请出示二维码] [服务项目] [督脉正阳服务] [预约时间] ["
                + day(tomorrow, "yyyy年MM月dd日") + " 10:00] [服务门店] [徐汇社区诊所] [详细地址] [漕溪北路100号]"
                + " [服务人员] [张磊(督脉正阳师)]"));
        // The detail screen must have drawn a QR code image.
        assertNotNull(((ImageView) host.current().findViewById(R.id.sd_qrcode_iv)).getDrawable());

        // The cancel dialog mentions the free sessions, and confirming it returns to the list.
        host.clickText("取消预约");
        assertTrue(host.screen().contains("免费服务次数"));
        host.clickText("确认");
        assertEquals("取消预约成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderListActivity.class, host.current().getClass());
        assertFalse(host.screen().contains("[张磊]"));
        assertTrue(host.screen().contains("[王建华]"));
        // The order is reset to 0, and the free session comes back, so the count is 2 again.
        assertEquals(0, BookingDesk.state(key));
        assertEquals(2, BookingDesk.freeLeft(mobile));
        host.back();

        host.open(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class));
        String records = host.screen();
        // The private doctor visit shows as provided, and the cancelled booking leaves 0 sessions
        // for the month.
        assertTrue(records, records.contains("[服务记录] [" + today.getYear() + "] [" + MONTHS[today.getMonthValue() - 1]
                + "] [私人医生：] [已提供] [督脉调理：] [0次]"));
        ((RecyclerView) host.current().findViewById(R.id.recycler_view_srecord)).getChildAt(0).performClick();
        host.settle();
        assertEquals(RecordDetailActivity.class, host.current().getClass());
        String month = host.screen();
        assertTrue(month, month.contains("[" + today.getYear() + "年" + today.getMonthValue() + "月服务记录] [私人医生]"
                + " [服务开始于" + day(today, "yyyy年MM月dd日") + "] [健康报告] [王建华] [私人医生] [陈静] [健康代表] [本月共调理0次]"));
        host.click(R.id.sda_dai_btn);
        assertEquals(RecordDetailPageActivity.class, host.current().getClass());
        // loadPage returns the web view's HTML, which holds the texts given to provide as headed
        // paragraphs.
        String report = host.loadPage(R.id.my_webview);
        assertTrue(report, report.contains("<h2>健康评估分析</h2>\n<p>血压控制良好</p>"));
        assertTrue(report.contains("<h2>运动计划</h2>\n<p>每周快走三次</p>"));
    }

    /**
     * Whitespace alone is refused, while text with outer spaces is stored trimmed.
     */
    @Test
    public void feedbackAndChangeRequestsAreStoredAndAnEmptyFeedbackIsNotSent() {
        Host host = Host.launch();
        String mobile = "13800018002";
        MainNewActivityTest.member(host, mobile, "1");
        host.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        assertTrue(host.screen(), host.screen().contains("[投诉建议] [更换私人医生] [更换健康代表] [意见反馈]"));

        EditText text = (EditText) host.current().findViewById(R.id.mfm_et);
        // Three spaces count as empty: the toast appears, the screen stays and nothing is stored.
        text.setText("   ");
        host.click(R.id.mfm_submit_btn);
        assertEquals("请输入您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackActivity.class, host.current().getClass());
        assertTrue(PriDocDesk.feedbacks(mobile).isEmpty());

        host.click(R.id.mfm_pridoc);
        assertEquals(FeedbackChangePriDocActivity.class, host.current().getClass());
        host.click(R.id.mfcp_btn_change);
        assertEquals("请求成功！", ShadowToast.getTextOfLatestToast());
        host.back();
        host.click(R.id.mfm_daibiao);
        assertEquals(FeedbackChangeDaibiaoActivity.class, host.current().getClass());
        host.click(R.id.mfcd_btn_change);
        assertEquals("请求成功！", ShadowToast.getTextOfLatestToast());
        host.back();
        // The desk records one entry per change request, in the order the two screens were used.
        assertEquals(Arrays.asList(1, 0), PriDocDesk.changeRequests(mobile));

        // The reference is taken before submitting, since a successful submit finishes this
        // screen.
        FeedbackActivity feedback = (FeedbackActivity) host.current();
        text.setText(" 希望周末增加理疗时段 ");
        host.click(R.id.mfm_submit_btn);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing() || feedback.isDestroyed());
        assertEquals(Collections.singletonList("希望周末增加理疗时段"), PriDocDesk.feedbacks(mobile));
    }

    /**
     * A visit that started at 00:00 today cannot be cancelled, and arranged but unprovided visits
     * have no report.
     */
    @Test
    public void aVisitUnderwayIsNotCancelledAndAUserWhoIsNoMemberHasNoOrdersRecordsOrChanges() {
        Host host = Host.launch();
        String mobile = "13800018003";
        MainNewActivityTest.member(host, mobile, "1");
        LocalDate today = LocalDate.now();
        String visit = PriDocDesk.arrange(mobile, today + " 00:00");
        call(host, a -> SLYSH.nrKit.confirmOrder(visit, "visit", a));

        host.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        host.click(R.id.sla_dai_btn);
        assertEquals(OrderDetailActivity.class, host.current().getClass());
        String detail = host.screen();
        assertTrue(detail, detail.contains("[私人医生服务] [预约时间] [" + day(today, "yyyy年MM月dd日") + "]"));
        assertTrue(detail.contains("[王建华(私人医生)  陈静(健康代表)]"));
        host.clickText("取消预约");
        // The refusal leaves the order in state 3 and the detail screen open.
        assertEquals("服务已开始，无法取消", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderDetailActivity.class, host.current().getClass());
        assertEquals(3, BookingDesk.state(visit));
        host.back();
        host.back();

        // arranged, not provided: the month's record has no report to open
        host.open(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class));
        assertTrue(host.screen().contains("[私人医生：] [已安排]"));
        ((RecyclerView) host.current().findViewById(R.id.recycler_view_srecord)).getChildAt(0).performClick();
        host.settle();
        assertTrue(host.screen().contains("[已安排] [王建华]"));
        // Without a provided report, the report button leaves the record screen in place.
        host.click(R.id.sda_dai_btn);
        assertEquals(RecordDetailActivity.class, host.current().getClass());
        host.back();
        host.back();

        // A second, freshly registered account has no membership, so the lists are empty and the
        // change option is absent.
        Accounts.registerAndLogin(host, "13800018004");
        host.open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        assertTrue(host.screen(), host.screen().contains("[暂无订单]"));
        host.back();
        host.open(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class));
        assertTrue(host.screen(), host.screen().contains("[暂无服务记录]"));
        host.back();
        host.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        assertFalse(host.screen().contains("[更换私人医生]"));
    }

    /** One request through the app's own NetroidKit, which must succeed. */
    private static void call(Host host, Request r) {
        Accounts.Answer a = new Accounts.Answer();
        assertTrue(r.send(a));
        assertTrue(host.waitFor(() -> a.done));
        assertEquals(1, a.code());
    }

    /**
     * Lets each lambda start one kit call that delivers into the Answer passed in.
     */
    private interface Request {
        boolean send(Accounts.Answer a);
    }

    /**
     * The pattern is applied as given, for example MM月dd日 turns 3 March into 03月03日.
     */
    private static String day(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }
}
