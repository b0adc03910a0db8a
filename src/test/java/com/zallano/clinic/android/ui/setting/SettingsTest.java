/*
 * Exercises the settings screens from app start: setting, changing and resetting the pay password,
 * the form's own checks against the server's refusals, and, in a debug build, the database table
 * viewer and the about page. Password changes go directly through `SLYSH.nrKit` via
 * `changePayPassword`, which waits for the async answer; the UI steps use `type` and `text`.
 * `toMain` leads each test past the guide and an optional reminder dialog, and `DebugBuild`
 * replaces the application so the table viewer shows.
 */
package com.zallano.clinic.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.TestSlyShApp;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonAboutNSyHospitalActicity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;

/** Settings, the pay password, the table viewer and the about page, from the app's start. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Test
    public void payPasswordIsSetChangedAndResetBySmsCode() {
        String mobile = "13800040101";
        Host host = toMain();
        Accounts.registerAndLogin(host, mobile);
        host.click(R.id.btn_norset);
        // A fresh account shows the pay password as not set; the label changes once one is saved.
        assertEquals("未设置", text(host, R.id.no_update_tv));

        host.click(R.id.rl_setting_payment_password);
        type(host, R.id.pwd, "123456");
        // The second entry differs by two swapped digits, so the mismatch toast shows and the
        // screen stays open.
        type(host, R.id.pwd_again, "123465");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("两次支付密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingPayPwdActivity.class, host.current().getClass());
        type(host, R.id.pwd_again, "123456");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingMainActivity.class, host.current().getClass());
        assertEquals("已设置", text(host, R.id.no_update_tv));

        // changed with the old one (RECHARGE_UPDATA), through the app's kit
        assertEquals(1022, changePayPassword(host, "111111", "234567").code());
        // Sends the same wrong old password again, this time checking the server's message rather
        // than the code.
        assertEquals("原支付密码错误", changePayPassword(host, "111111", "234567").data.getMsg());
        // Only the correct old password, 123456, gets success; from here the password is 234567.
        assertEquals(1, changePayPassword(host, "123456", "234567").code());

        host.click(R.id.rl_setting_payment_password);
        host.click(R.id.tv_forget_pay_pwd);
        assertEquals(ForgetPayPwdActivity.class, host.current().getClass());
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_get_verify);
        // Reads the verification code the test server recorded for this number, so the reset uses
        // the code that was actually sent.
        type(host, R.id.inputverifycodeet, TestServer.get().lastSmsCode(mobile));
        type(host, R.id.pwd, "654321");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("重置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingPayPwdActivity.class, host.current().getClass());
        // After the SMS reset, 234567 no longer works as the old password and 654321 does.
        assertEquals(1022, changePayPassword(host, "234567", "111111").code());
        assertEquals(1, changePayPassword(host, "654321", "111111").code());
    }

    /** The forms' own checks send nothing; the server's refusals show its message. */
    @Test
    public void payPasswordChecksAndRefusals() {
        String mobile = "13800040102";
        Host host = toMain();
        Accounts.registerAndLogin(host, mobile);
        host.click(R.id.btn_norset);
        host.click(R.id.rl_setting_payment_password);
        // An empty form is refused before anything is sent.
        host.click(R.id.bnt_pwd_ok);
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        type(host, R.id.pwd, "12345");
        type(host, R.id.pwd_again, "12345");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("支付密码为6位数字", ShadowToast.getTextOfLatestToast());
        // Sends the five-digit password to the server directly, skipping the form's length check,
        // so the server must refuse it on its own.
        assertEquals(1023, changePayPassword(host, "12345", "123456").code());
        type(host, R.id.pwd, "135790");
        type(host, R.id.pwd_again, "135790");
        host.click(R.id.bnt_pwd_ok);
        host.click(R.id.rl_setting_payment_password);
        type(host, R.id.pwd, "246800");
        type(host, R.id.pwd_again, "246800");
        host.click(R.id.bnt_pwd_ok);
        // Once a password exists, the set screen refuses to set another one and points to the
        // forgot-password reset.
        assertEquals("支付密码已设置，可通过忘记支付密码重置", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingPayPwdActivity.class, host.current().getClass());

        host.click(R.id.tv_forget_pay_pwd);
        type(host, R.id.name, "13800040199");
        host.click(R.id.bnt_get_verify);
        assertEquals("手机号与当前登录账号不一致", ShadowToast.getTextOfLatestToast());
        // No code is recorded for the other number, which shows the mismatch check stopped the
        // request before any SMS.
        assertNull(TestServer.get().lastSmsCode("13800040199"));
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_get_verify);
        String code = TestServer.get().lastSmsCode(mobile);
        // Types a code that is always different from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(host, R.id.inputverifycodeet, "000000".equals(code) ? "111111" : "000000");
        type(host, R.id.pwd, "246800");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(ForgetPayPwdActivity.class, host.current().getClass());
        // The failed reset left the earlier password, 135790, in effect.
        assertEquals(1, changePayPassword(host, "135790", "246800").code());
    }

    /** A debug build lists the app's own tables and their rows; the about page shows the version. */
    @Test
    @Config(application = DebugBuild.class)
    public void debugBuildShowsTheTablesAndTheAboutPageTheVersion() {
        String mobile = "13800040103";
        Host host = toMain();
        host.click(R.id.btn_aboutclinic);
        assertEquals(CenterPersonAboutNSyHospitalActicity.class, host.current().getClass());
        // The about page is reachable without logging in.
        assertEquals("V1.0", text(host, R.id.tv_version));
        host.back();

        Accounts.registerAndLogin(host, mobile);
        host.click(R.id.btn_norset);
        // The test section of the settings screen shows only because the application runs as
        // `DebugBuild`.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.cps_testlay).getVisibility());
        host.click(R.id.cps_db);
        assertEquals(ShowContentsActivity.class, host.current().getClass());
        // The table text is filled in after the screen opens, so the test waits until it is
        // non-empty.
        assertTrue(host.waitFor(() -> text(host, R.id.showdbcontent).length() > 0));
        String tables = text(host, R.id.showdbcontent);
        assertTrue(tables, tables.contains("table: yixin_numbers (1 rows)"));
        assertTrue(tables, tables.contains("table: talk_msgs (0 rows)"));
        // `(?s)` lets `.` cross line breaks, so the pattern asks for some whole line of the dump
        // that contains the user's mobile number.
        assertTrue(tables, tables.matches("(?s).*\\n[^\\n]*" + mobile + "[^\\n]*\\n.*"));
    }

    /** The app as a debug build (android:debuggable), which shows the settings' table viewer. */
    public static class DebugBuild extends TestSlyShApp {
        @Override
        public void onCreate() {
            // The flag is set before `super.onCreate`, so it is already present while the app
            // starts up.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    private static Accounts.Answer changePayPassword(Host host, String old, String pwd) {
        Accounts.Answer change = new Accounts.Answer();
        assertTrue(SLYSH.nrKit.rechargeUpdataVerify(old, pwd, "paypwd", change));
        assertTrue(host.waitFor(() -> change.done));
        return change;
    }

    private static String text(Host host, int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private static void type(Host host, int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** From the launcher through the first-run guide to the main screen; a new version is put off. */
    private static Host toMain() {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps to the last guide page, whichever index that is, where the finish button shows.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        if (host.current() instanceof YiXinReminderActivity) {
            // The reminder is dismissed through the newest dialog's negative button, followed by a
            // settle so the main screen comes back to the front.
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
            host.settle();
        }
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }
}
