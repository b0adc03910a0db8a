/*
 * Checks the follow-up screens from the main screen: the clinics and staff who served the user,
 * opening a chat with a staff member, the list of reminders under the health-intervention tab, and
 * the empty states after the desk clears reminders. `startLoggedIn` brings a fresh app to the main
 * screen logged in. `CareDesk.remind` adds reminders from staff identified by number. `at` turns
 * screen-text positions into order checks, and `nameView` finds a staff name in the three staff
 * grids to read its colour.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;

import server.CareDesk;

/** Follow-up reminders from clinics and doctors, from the main screen's fourth button. */
@RunWith(AppTestRunner.class)
public class FollowServerTest {

    /** The app's first start: through the guide, past the update notice, to the main screen, logged in. */
    public static Host startLoggedIn(String mobile) {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // The finish button is on the fourth guide page (index 3); each child page is checked,
        // since the pager holds more than one.
        pager.setCurrentItem(3, false);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        // The update notice is cancelled by its button text before checking for the main screen.
        host.clickText("取消");
        assertEquals(MainActivity.class, host.current().getClass());
        Accounts.registerAndLogin(host, mobile);
        return host;
    }

    /** Where the text shows on the top screen, by the order of the screen's texts. */
    private static int at(Host host, String text) {
        // `host.screen()` lists texts in display order, so a smaller index means the text shows
        // earlier.
        int i = host.screen().indexOf(text);
        assertTrue(host.screen(), i >= 0);
        return i;
    }

    @Test
    public void theRemindersOfTwoClinicsAreListedOpenedAndGoneOnceCleared() {
        String mobile = "13800011001";
        Host host = startLoggedIn(mobile);
        CareDesk.remind(mobile, 2001, "请每天早晚各测一次血压，并记录数值。");
        CareDesk.remind(mobile, 4001, "本周六上午有健康讲座，欢迎参加。");
        CareDesk.remind(mobile, 2003, "针灸后注意保暖，避免受凉。");

        host.click(R.id.btn_qunlt);
        assertEquals(FollowServerActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[上海市] [静安健康诊所]"));
        assertTrue(host.screen(), host.screen().contains("[督脉正阳师] [周强] [私人医生] [赵敏]"));
        host.click(R.id.tv_select_clinic);
        // The clinic picker lists every clinic that served the user; choosing one replaces the
        // clinic, visit date and staff shown.
        assertTrue(host.screen(), host.screen().contains("dialog: [服务过的诊所] [徐汇社区诊所] [静安健康诊所]"));
        host.clickItem("徐汇社区诊所");
        assertTrue(host.screen(), host.screen().contains(
                "[徐汇社区诊所] [" + LocalDate.now() + " 进店服务] [健康代表] [陈静] [督脉正阳师] [张磊] [私人医生] [王建华] [李秀英]"));

        host.clickText("王建华");
        // Tapping a staff name opens a chat, with the conversation id passed as the `talk_id`
        // extra.
        assertEquals(MsgListActivity.class, host.current().getClass());
        assertEquals("300002001", host.current().getIntent().getStringExtra("talk_id"));
        host.back();
        host.clickText("健康干预");
        assertEquals(FollowMeddleActivity.class, host.current().getClass());
        // Reminders are listed newest first: the last one added comes first and the first one
        // added comes last.
        assertTrue(host.screen(), at(host, "[赵敏] [针灸后注意保暖，避免受凉。]")
                < at(host, "[陈静] [本周六上午有健康讲座，欢迎参加。]"));
        assertTrue(host.screen(), at(host, "[陈静]") < at(host, "[王建华] [请每天早晚各测一次血压，并记录数值。]"));
        host.back();
        host.back();

        // Once the desk clears the reminders, both the follow-up page and the intervention tab end
        // with their empty notices.
        CareDesk.clearReminders(mobile);
        host.click(R.id.btn_qunlt);
        assertTrue(host.screen(), host.screen().endsWith("[健康干预] [随访服务] [暂无随访记录]"));
        host.clickText("健康干预");
        assertTrue(host.screen(), host.screen().endsWith("[健康干预] [暂无健康干预记录]"));
    }

    @Test
    public void staffWhoRemindedAreMarkedAndALongAdviceShowsShortUntilTapped() {
        String mobile = "13800011002";
        Host host = startLoggedIn(mobile);
        String advice = "您本月的血压记录显示清晨血压偏高，请将降压药改在睡前服用，连续观察两周后复诊，期间如有头晕、胸闷等不适请及时联系医生或到诊所就诊。";
        CareDesk.remind(mobile, 2001, advice);

        host.click(R.id.btn_qunlt);
        Activity follow = host.current();
        // A staff member who sent a reminder has their name drawn in the primary colour; one who
        // did not gets another colour.
        int marked = follow.getResources().getColor(R.color.colorPrimary);
        assertEquals(marked, nameView(follow, "王建华").getCurrentTextColor());
        assertTrue(marked != nameView(follow, "李秀英").getCurrentTextColor());

        host.clickText("健康干预");
        // The list shows the first 50 characters followed by "..."; tapping the shortened text
        // shows the whole advice.
        String shortText = advice.substring(0, 50) + "...";
        assertTrue(host.screen(), host.screen().contains("[王建华] [" + shortText + "]"));
        host.clickText(shortText);
        assertTrue(host.screen(), host.screen().contains("[王建华] [" + advice + "]"));
    }

    private static TextView nameView(Activity a, String name) {
        // Searches the three staff grids in turn and returns the first name view whose text
        // matches exactly.
        for (int id : new int[]{R.id.recycler_view_daibiao, R.id.recycler_view_dumai, R.id.recycler_view_perdoc}) {
            ViewGroup grid = (ViewGroup) a.findViewById(id);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_ddoc_name);
                if (name.equals(tv.getText().toString())) {
                    return tv;
                }
            }
        }
        throw new AssertionError("no " + name + " in the staff grids");
    }
}
