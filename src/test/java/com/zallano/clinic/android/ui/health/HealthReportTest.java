/*
 * Checks the health-report screens of a logged-in user: the latest report, the history calendar
 * used to pick an older one, that report's details page, the empty state, and the server refusing
 * another user's report. `toMainScreen` walks from launch to the main screen. `daysAgo`, `text`,
 * `shown`, `tappableDays` and `day` read dates and views so that expected values follow from
 * today's date. Tests that pick an older day first move the calendar back a month whenever that
 * day falls in the previous month, because the calendar opens on the current month.
 */
package com.zallano.clinic.android.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.ResponseCode;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;
import com.zallano.clinic.android.ui.widget.calendar.CalendarCell;
import com.zallano.clinic.android.ui.widget.calendar.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Health reports, logged in, against the stand-in server, whose seed gives 13800009001 two
 * reports (today's at 徐汇社区诊所, and one nine days old at 静安健康诊所), 13800009003 two (today's
 * without a plan, yesterday's with one) and other users none.
 */
@RunWith(AppTestRunner.class)
public class HealthReportTest {

    /** From the launcher through the guide to the main screen, the upgrade offer put off. */
    private static Host toMainScreen() {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps straight to the fourth guide page (index 3), where the guide's finish button
        // shows.
        pager.setCurrentItem(3, false);
        host.settle();
        // The pager keeps neighbouring pages as children, so each one is searched and only a
        // visible `gmi_btn` is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        // An upgrade reminder may or may not appear after the guide; when it does, it is cancelled
        // so the main screen comes to the front.
        if (host.current() instanceof YiXinReminderActivity) {
            host.clickText("取消");
        }
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Moving back by calendar days carries across month and year ends, so the month of the
        // result can differ from today's.
        c.add(Calendar.DATE, -days);
        return c;
    }

    private static String text(Host host, int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private static boolean shown(Host host, int id) {
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The days of the shown month that a user can tap. */
    private static List<CalendarCell> tappableDays(Host host) {
        CalendarView calendar = (CalendarView) host.current().findViewById(R.id.calenderview);
        List<CalendarCell> days = new ArrayList<CalendarCell>();
        for (CalendarCell c : calendar.getCalendarCells()) {
            // Only days that have a report get a click listener, so this picks out the report days
            // of the shown month.
            if (c.hasOnClickListeners()) {
                days.add(c);
            }
        }
        return days;
    }

    private static CalendarCell day(List<CalendarCell> cells, Calendar date) {
        for (CalendarCell c : cells) {
            // The month is compared with `Calendar.MONTH`, which counts from 0, so the cell's
            // month field is matched in that same form.
            if (c.iDateYear == date.get(Calendar.YEAR) && c.iDateMonth == date.get(Calendar.MONTH)
                    && c.iDateDay == date.get(Calendar.DATE)) {
                return c;
            }
        }
        // Fails the test when the wanted day is not tappable in the shown month.
        throw new AssertionError("no report day " + date.getTime());
    }

    @Test
    public void latestReportThenHistoryPickOfTheOlderAndItsDetails() {
        Host host = toMainScreen();
        Accounts.registerAndLogin(host, "13800009001");
        host.click(R.id.btn_jiankangbg);
        assertEquals(HealthReportActivity.class, host.current().getClass());
        String screen = host.screen();
        assertTrue(screen, screen.contains("[王建华] [私人医生]") && screen.contains("[张磊] [督脉正阳师]")
                && screen.contains("[陈静] [健康代表]"));
        // The report screen writes dates as yyyy-MM-dd with a space before the clinic, while the
        // history screen uses the Chinese year-month-day form with no space.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(0).getTime()) + " 徐汇社区诊所",
                text(host, R.id.tv_report_data));
        assertTrue(host.loadPage(R.id.web_risk_content).contains("血压偏高"));
        assertTrue(host.loadPage(R.id.web_plan_content).contains("低盐饮食"));
        // Today's report has both staff sections and a non-empty body, so the empty container
        // stays hidden.
        assertTrue(shown(host, R.id.du_mai_zheng_yang) && shown(host, R.id.si_ren_yi_sheng));
        assertTrue(!shown(host, R.id.ll_empty_container));

        host.clickText("历史报告");
        assertEquals(HistoryReportActivity.class, host.current().getClass());
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(daysAgo(0).getTime());
        assertEquals(today + "徐汇社区诊所", text(host, R.id.tv_report_data));
        assertEquals("王建华、张磊、陈静", text(host, R.id.tv_report_name));
        host.click(R.id.btn_watch_report); // no day picked yet
        assertEquals("请选择有健康报告的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(HistoryReportActivity.class, host.current().getClass());

        Calendar older = daysAgo(9);
        // The history calendar opens on the current month; if the report from nine days ago falls
        // in the previous month, only today's day is tappable here, and the left arrow moves back
        // a month; otherwise both report days show.
        if (older.get(Calendar.MONTH) != daysAgo(0).get(Calendar.MONTH)) {
            assertEquals(1, tappableDays(host).size());
            host.click(R.id.left);
        } else {
            assertEquals(2, tappableDays(host).size());
        }
        day(tappableDays(host), older).performClick();
        // The day click updates the summary later, so the host settles before the date and names
        // are read.
        host.settle();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(older.getTime()) + "静安健康诊所",
                text(host, R.id.tv_report_data));
        assertEquals("赵敏", text(host, R.id.tv_report_name));
        host.click(R.id.btn_watch_report);

        assertEquals(HealthReportActivity.class, host.current().getClass());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(older.getTime()) + " 静安健康诊所",
                text(host, R.id.tv_report_data));
        assertEquals("赵敏", text(host, R.id.tv_name_one));
        // The older report names a single staff member, so the second name view is hidden and only
        // one of the two detail buttons shows.
        assertTrue(!shown(host, R.id.tv_name_two));
        assertTrue(host.loadPage(R.id.web_risk_content).contains("颈椎活动受限"));
        assertTrue(!shown(host, R.id.du_mai_zheng_yang) && shown(host, R.id.si_ren_yi_sheng));

        host.click(R.id.si_ren_yi_sheng);
        assertEquals(HealthDetailsActivity.class, host.current().getClass());
        assertEquals("私人医生", text(host, R.id.com_title_middle_text));
        assertTrue(host.loadPage(R.id.web_health_details).contains("赵敏医生建议两周后复查颈椎"));
    }

    /** A report with a plan shows its plan after one without. */
    @Test
    public void historyReportWithAPlanShowsItAfterOneWithout() {
        Host host = toMainScreen();
        Accounts.registerAndLogin(host, "13800009003");
        host.click(R.id.btn_jiankangbg);
        // Today's report for this user has no plan, so both plan views are hidden.
        assertTrue(!shown(host, R.id.tv_plan_content) && !shown(host, R.id.web_plan_content));

        host.clickText("历史报告");
        Calendar yesterday = daysAgo(1);
        // Yesterday lies in the previous month on the first of a month, so the calendar is moved
        // back before the day is looked up.
        if (yesterday.get(Calendar.MONTH) != daysAgo(0).get(Calendar.MONTH)) {
            host.click(R.id.left);
        }
        day(tappableDays(host), yesterday).performClick();
        host.settle();
        host.click(R.id.btn_watch_report);
        assertEquals(HealthReportActivity.class, host.current().getClass());
        assertTrue(shown(host, R.id.tv_plan_content) && shown(host, R.id.web_plan_content));
        assertTrue(host.loadPage(R.id.web_plan_content).contains("少食油炸食品"));
    }

    /**
     * A user without reports sees the empty notice and no history entry; the server gives no one
     * another user's report.
     */
    @Test
    public void userWithoutReportsSeesTheEmptyNotice() {
        Host host = toMainScreen();
        Accounts.registerAndLogin(host, "13800009002");
        host.click(R.id.btn_jiankangbg);
        assertEquals(HealthReportActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[暂无健康报告]"));
        // With no reports, the report body and the title button that leads to history are both
        // hidden.
        assertTrue(!shown(host, R.id.root_view));
        assertTrue(!shown(host, R.id.title_set_line_btn));

        Accounts.Answer other = new Accounts.Answer();
        // Asks for a report belonging to the other seeded user while logged in as this one; the
        // answer code must be the permission refusal.
        assertTrue(SLYSH.nrKit.getOneHealthReport("HR9001002", "other", other));
        assertTrue(host.waitFor(() -> other.done));
        assertEquals(ResponseCode.INSUFFICIENT_PERMISSIONSION, other.code());
    }
}
