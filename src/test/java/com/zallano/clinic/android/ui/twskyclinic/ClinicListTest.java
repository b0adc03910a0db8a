package com.zallano.clinic.android.ui.twskyclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainNewActivity;
import com.zallano.clinic.android.ui.MainNewActivityTest;
import com.zallano.clinic.android.ui.WelcomeActivity;
import com.zallano.clinic.android.ui.appointment.ClinicMapActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.utility.TalkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.ChatDesk;

/**
 * The clinic list and clinic detail of the tabbed version, from the clinic tab of the
 * tabbed main screen (which the host starts) against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class ClinicListTest {

    @Test
    public void theListItsMapAClinicsPeopleAndATalkWithItsDoctor() {
        // The test registers this number itself further down, so the app runs logged out until
        // then.
        String mobile = "13800015001";
        final Host host = Host.launch();
        // The splash screen leaves once the app's loader is done; then the host starts the
        // tabbed main screen over it.
        assertTrue(host.waitFor(() -> !(host.current() instanceof WelcomeActivity)));
        MainNewActivity main = MainNewActivityTest.open(host);
        // Fragment 0 of the tabbed main screen holds the link to the nearby clinic list.
        MainNewActivityTest.fragmentView(main, 0).findViewById(R.id.tv_near_clinic_list).performClick();
        // Let the started screen come to the front before current() is checked.
        host.settle();
        assertEquals(ClinicListActivity.class, host.current().getClass());
        // Passing the whole screen as the message shows every text when the match fails.
        assertTrue(host.screen(), host.screen().contains("[徐汇社区诊所] [漕溪北路100号] [王建华] [内分泌科] [李秀英] [儿科]"));
        assertTrue(host.screen(), host.screen().contains("[静安健康诊所] [南京西路200号] [赵敏] [中医科]"));

        host.click(R.id.iv_clinic_map);
        assertEquals(ClinicMapActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[徐汇社区诊所] [漕溪北路100号] [经度 121.437，纬度 31.188]"));
        // Back to the list, so that clickText finds the clinic's name there.
        host.back();

        host.clickText("静安健康诊所");
        assertEquals(ClinicDetailActivity.class, host.current().getClass());
        String people = host.screen();
        assertTrue(people, people.contains("[私人医生1名] [赵敏] [中医科] [医士] [静安健康诊所] [擅长:中医内科]"));
        assertTrue(people, people.contains("[督脉正阳师1名] [周强]") && people.contains("[健康代表0名]"));

        // A talk needs an account: logged out, tapping the doctor asks for the login first.
        host.clickText("赵敏");
        assertEquals(LoginActivity.class, host.current().getClass());
        // Back from the login leaves the clinic detail in front, so the same tap can be repeated
        // once logged in.
        host.back();
        Accounts.registerAndLogin(host, mobile);

        host.clickText("赵敏");
        assertEquals(MsgListActivity.class, host.current().getClass());
        // ChatDesk files what the doctor receives under this id, parsed to a long.
        String doctor = TalkUtils.makeSingleTalkId(2003, 3);
        ((EditText) host.current().findViewById(R.id.msg_edit_content)).setText("您好，想预约中医调理");
        host.click(R.id.msg_btn_send);
        // Sending does not finish at once; exactly one message must arrive.
        assertTrue(host.waitFor(() -> ChatDesk.received(Long.parseLong(doctor)).size() == 1));
        assertEquals("您好，想预约中医调理", ChatDesk.received(Long.parseLong(doctor)).get(0).text);
    }
}
