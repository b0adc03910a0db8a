package com.zallano.clinic.android.ui.twprivatedoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainNewActivity;
import com.zallano.clinic.android.ui.MainNewActivityTest;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.ui.twmenu.serverrec.RecordDetailPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.BookingDesk;
import server.ChatDesk;
import server.PriDocDesk;

/**
 * A member's private doctor service from the private doctor tab of the tabbed main screen:
 * the service team and a talk with one of its people, the month's visit that the clinic arranges
 * and the member confirms or cancels, and the visit's report.
 */
@RunWith(AppTestRunner.class)
public class PriDocServiceTest {

    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form. The order and tab texts show it as the
     * booked day, and the arrange calls append a time to it.
     */
    private static final String TODAY = LocalDate.now().toString();
    /** Clinic 1's doctor 2001 (app 3), adviser 4001 and manager 3001 (app 2) on the message server. */
    private static final String DOCTOR_TALK = "300002001";
    private static final String ADVISER_TALK = "200004001";
    private static final String MANAGER_TALK = "200003001";

    @Test
    public void aMemberTalksToTheTeamConfirmsTheMonthsVisitAndReadsItsReport() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800017001", "1");
        MainNewActivity main = MainNewActivityTest.open(host);
        // The second tab button shows page 1 (pages count from 0), which is the private doctor tab
        // read below.
        host.click(R.id.mnc_rbnt_two);
        String tab = MainNewActivityTest.page(main, 1);
        assertTrue(tab, tab.contains("[我的私人医生] [王建华] [内分泌科] [医士] [徐汇社区诊所] [徐汇社区诊所]"));
        // No visit is arranged yet this month, so the tab shows the unarranged notice.
        assertTrue(tab.contains("[未安排] [私人医生将尽快为您安排服务]"));

        // the clinic's name on the doctor's card opens its service team
        MainNewActivityTest.fragmentView(main, 1).findViewById(R.id.private_doctor_tx).performClick();
        host.settle();
        assertEquals(ServiceTeamActivity.class, host.current().getClass());
        String team = host.screen();
        assertTrue(team, team.contains("[徐汇社区诊所] [漕溪北路100号] [私人医生] [王建华] [内分泌科]"
                + " [健康代表] [陈静] [督脉正阳师] [张磊] [店长]"));
        tap(host, R.id.recycler_view_yisheng, "王建华");
        // Tapping the doctor's cell in the team grid opens a chat whose talk id is the doctor's.
        assertEquals(DOCTOR_TALK, talkId(host));
        ((EditText) host.current().findViewById(R.id.msg_edit_content)).setText("王医生您好，想约本月的随访");
        host.click(R.id.msg_btn_send);
        // Sending does not finish at once, so waitFor polls until the doctor's inbox on the server
        // holds exactly one message.
        assertTrue(host.waitFor(() -> ChatDesk.received(Long.parseLong(DOCTOR_TALK)).size() == 1));
        assertEquals("王医生您好，想约本月的随访", ChatDesk.received(Long.parseLong(DOCTOR_TALK)).get(0).text);
        // Two backs leave the chat screen and then the team screen.
        host.back();
        host.back();
        assertEquals(main, host.current());

        // The clinic arranges the visit; its push notice shows it on the talk tab.
        String key = PriDocDesk.arrange("13800017001", TODAY + " 10:00");
        host.click(R.id.mnc_rbnt_five);
        // The lambda needs an effectively final variable, and main is reassigned by reopen further
        // down.
        MainNewActivity shown = main;
        // The talk tab (page 4) lists the private doctor entry only after the push notice arrives,
        // so waitFor polls for it.
        assertTrue(host.waitFor(() -> MainNewActivityTest.page(shown, 4).contains("[随时咨询您的私人医生]")));
        host.clickItem("私人医生");
        assertEquals(OrderConfirmActivity.class, host.current().getClass());
        String order = host.screen();
        assertTrue(order, order.contains("[订单确认] [王建华] [私人医生] [内分泌科] [医士] [徐汇社区诊所]"));
        assertTrue(order.contains("[服务项目] [私人医生服务] [预约时间] [" + TODAY + "] [服务诊所] [徐汇社区诊所]"
                + " [详细地址] [漕溪北路100号] [诊所电话] [021-64000001]"));
        host.click(R.id.btn_confirm);
        assertEquals(main, host.current());
        // After confirming, the booking reads 3, which BookingDesk documents as paid.
        assertEquals(3, BookingDesk.state(key));

        // The main screen is restarted so both tabs reload. The notice entry is gone and the
        // doctor tab now shows the arranged visit with today's date.
        main = reopen(host, main);
        assertFalse(MainNewActivityTest.page(main, 4).contains("[随时咨询您的私人医生]"));
        host.click(R.id.mnc_rbnt_two);
        assertTrue(MainNewActivityTest.page(main, 1).contains("[已安排] [预约时间] [请按预约时间(" + TODAY + ")准时来店享受私人医生服务。"));

        // after the visit the doctor writes its report
        PriDocDesk.provide(key, "血压控制良好", "低盐饮食", "每周快走三次");
        main = reopen(host, main);
        host.click(R.id.mnc_rbnt_two);
        tab = MainNewActivityTest.page(main, 1);
        assertTrue(tab, tab.contains("[已提供] [营养计划] [营养计划：低盐饮食] [运动计划] [运动计划：每周快走三次]"
                + " [健康评估分析] [血压控制良好]"));
        MainNewActivityTest.fragmentView(main, 1).findViewById(R.id.rl_view_report).performClick();
        host.settle();
        assertEquals(RecordDetailPageActivity.class, host.current().getClass());
        // loadPage returns the HTML that the report's web view was given.
        String report = host.loadPage(R.id.my_webview);
        assertTrue(report, report.contains("<h1>私人医生服务报告</h1>"));
        assertTrue(report.contains("<h2>健康评估分析</h2>\n<p>血压控制良好</p>"));
    }

    @Test
    public void aVisitCancelledBeforeItIsConfirmedCannotBeConfirmedAndTheMonthIsUnarrangedAgain() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800017002", "1");
        // The visit is arranged before the main screen opens, so the notice and the arranged state
        // appear on the first load.
        String key = PriDocDesk.arrange("13800017002", TODAY + " 15:00");
        MainNewActivity main = MainNewActivityTest.open(host);
        MainNewActivity shown = main;
        assertTrue(host.waitFor(() -> MainNewActivityTest.page(shown, 4).contains("[随时咨询您的私人医生]")));
        assertTrue(MainNewActivityTest.page(main, 1).contains("[已安排]"));
        host.click(R.id.mnc_rbnt_five);
        host.clickItem("私人医生");
        // Cancelling from the order screen toasts, returns to main and leaves the booking in state
        // 0.
        host.click(R.id.btn_cancel);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.current());
        assertEquals(0, BookingDesk.state(key));

        // the visit's screen opened again (as from a stale record): the server says it is cancelled
        host.open(new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra(OrderConfirmActivity.ORDER_ID, key).putExtra(OrderConfirmActivity.ORDER_TYPE, "2"));
        assertEquals("该订单已取消", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next assertion proves the confirm tap itself toasts
        // again.
        ShadowToast.reset();
        // Confirming a cancelled order keeps the user on the order screen and does not change the
        // booking's state.
        host.click(R.id.btn_confirm);
        assertEquals("该订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderConfirmActivity.class, host.current().getClass());
        assertEquals(0, BookingDesk.state(key));
        host.back();

        // After the reload neither the notice nor the arranged state remains, so the month is
        // unarranged again.
        main = reopen(host, main);
        assertFalse(MainNewActivityTest.page(main, 4).contains("[随时咨询您的私人医生]"));
        assertTrue(MainNewActivityTest.page(main, 1).contains("[未安排]"));
    }

    @Test
    public void theServiceAndDirectionScreensTalkToTheAdviserDoctorAndManager() {
        Host host = Host.launch();
        MainNewActivityTest.member(host, "13800017003", "1");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_two);
        View tab = MainNewActivityTest.fragmentView(main, 1);

        // The service item opens the application screen, and its apply button opens a chat with
        // the adviser.
        tab.findViewById(R.id.ll_pridoc_dervice).performClick();
        host.settle();
        assertEquals(PriDocServiceActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[私人医生服务申请] [服务状态] [本月私人医生服务：未安排] [申请服务]"));
        host.click(R.id.btn_sendapply);
        assertEquals(ADVISER_TALK, talkId(host));
        // Two backs close the chat screen and the application screen.
        host.back();
        host.back();

        // The direction screen has two buttons: one for the doctor's chat and one for the
        // manager's.
        tab.findViewById(R.id.doc_service_direction).performClick();
        host.settle();
        assertEquals(DocServiceDirectionActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[申请医疗通道] [王建华] [内分泌科] [医士] [徐汇社区诊所]"));
        host.click(R.id.btn_sendapply);
        assertEquals(DOCTOR_TALK, talkId(host));
        // A single back returns to the direction screen so that its second button can be tapped.
        host.back();
        host.click(R.id.btn_sendapply_clinic);
        assertEquals(MANAGER_TALK, talkId(host));
        host.back();
        host.back();
        assertEquals(main, host.current());

        // the screens nothing in this version starts, as the host starts them
        host.open(new Intent(RuntimeEnvironment.getApplication(), ViewReportActivity.class));
        assertTrue(host.screen().contains("[服务报告]"));
        host.open(new Intent(RuntimeEnvironment.getApplication(), ChangePriDocActivity.class));
        assertTrue(host.screen().contains("[更换私人医生]"));
        host.open(new Intent(RuntimeEnvironment.getApplication(), ReservationConsultActivity.class));
        assertTrue(host.screen().contains("[预约面诊]"));
    }

    @Test
    public void aMemberWithoutAnAdviserAndAUserWhoIsNoMemberAreToldSo() {
        Host host = Host.launch();
        // This user is made with "2" instead of "1", and the tab shows a different doctor, 赵敏.
        MainNewActivityTest.member(host, "13800017004", "2");
        MainNewActivity main = MainNewActivityTest.open(host);
        host.click(R.id.mnc_rbnt_two);
        assertTrue(MainNewActivityTest.page(main, 1).contains("[赵敏]"));
        MainNewActivityTest.fragmentView(main, 1).findViewById(R.id.ll_pridoc_dervice).performClick();
        host.settle();
        // Without an adviser, tapping the service item only toasts and the user stays on the main
        // screen.
        assertEquals("您还未绑定健康代表", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.current());

        // A newly registered user who is not a member opens the direction screen. It toasts but
        // still shows its title without any doctor's name.
        Accounts.registerAndLogin(host, "13800017005");
        host.open(new Intent(RuntimeEnvironment.getApplication(), DocServiceDirectionActivity.class));
        assertEquals("成为会员即可享受私人医生服务", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen(), host.screen().contains("[申请医疗通道]"));
        assertFalse(host.screen().contains("[赵敏]"));
    }

    /** The talk the chat screen on top is of. */
    private static String talkId(Host host) {
        // The screen class is checked first so that a wrong screen fails here rather than giving a
        // null talk id.
        assertEquals(MsgListActivity.class, host.current().getClass());
        return host.current().getIntent().getStringExtra("talk_id");
    }

    /** The user leaves the main screen (back twice) and the host starts it again. */
    private static MainNewActivity reopen(Host host, MainNewActivity main) {
        for (int i = 0; i < 2; i++) {
            // Each back press is sent as a key down and then a key up, as a real key would send
            // it.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        host.settle();
        // After settling, the old screen may be only finishing or already destroyed, and either
        // state passes.
        assertTrue(main.isFinishing() || main.isDestroyed());
        // Callers must use the returned instance, because the one passed in is gone.
        return MainNewActivityTest.open(host);
    }

    /** Taps the person of that name in a grid of the service team screen. */
    private static void tap(Host host, int gridId, String name) {
        RecyclerView grid = (RecyclerView) host.current().findViewById(gridId);
        // Only the cells the RecyclerView has laid out are searched, so a person scrolled out of
        // view is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (Host.texts(cell).contains("[" + name + "]")) {
                cell.performClick();
                host.settle();
                return;
            }
        }
        // The exception lists the grid's texts, which shows what the grid did contain.
        throw new IllegalStateException("no " + name + " in " + Host.texts(grid));
    }
}
