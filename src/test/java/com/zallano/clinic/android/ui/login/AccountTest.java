/*
 * Runs account flows through the real screens, starting from the app's launch, against a local
 * test server that issues the SMS codes. Helpers walk past the first-run guide and the upgrade
 * reminder to the main screen, type by setting the EditText text directly, and log out through
 * settings with its confirm dialog. The tests cover registering, logging in, resetting a forgotten
 * password and changing the password in settings. They also cover the local input checks and the
 * server's refusals, and they check that the settings never hold a typed password as it was
 * entered.
 */
package com.zallano.clinic.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;
import com.zallano.clinic.android.ui.setting.ModfiyLoginPwdActivity;
import com.zallano.clinic.android.ui.setting.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;

/** Register, log in, forgotten password, change password, log out, from the app's start. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Test
    public void newUserRegistersLogsOutResetsAndChangesThePassword() {
        String mobile = "13800000001";
        Host host = toMain();
        // While nobody is logged in, the menu shows the login prompt in place of a user name.
        assertEquals("立即登录", menuName(host));

        host.click(R.id.rl_person);
        assertEquals(LoginActivity.class, host.current().getClass());
        host.click(R.id.bnt_registerr);
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_register);
        // The second registration step carries over the mobile typed in the first step.
        assertEquals(RegisterSecondActivity.class, host.current().getClass());
        assertEquals(mobile, text(host, R.id.name));

        host.click(R.id.tv_cb_reg);
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        WebView page = (WebView) host.current().findViewById(R.id.com_webview);
        // The agreement page is loaded from the test server's port, so the URL is built from the
        // port at run time.
        assertEquals("http://127.0.0.1:" + TestServer.get().port() + "/innerweb/clinic/regist_agreement.html",
                shadowOf(page).getLastLoadedUrl());
        host.back();

        // the first code is replaced by the one sent again, once the button counts down
        String first = TestServer.get().lastSmsCode(mobile);
        // The resend button only reads "重新获取" once its countdown ends; clicking it earlier would
        // not request a new code.
        assertTrue(host.waitFor(() -> "重新获取".equals(text(host, R.id.bnt_get_verify))));
        host.click(R.id.bnt_get_verify);
        String code = TestServer.get().lastSmsCode(mobile);
        // The resent code must differ from the first one, so the code typed next is the newer one.
        assertFalse(code.equals(first));
        type(host, R.id.verifycodeet, code);
        type(host, R.id.realname, "张三");
        type(host, R.id.pwd, "abc12345");
        ((CheckBox) host.current().findViewById(R.id.cb_reg)).setChecked(true);
        host.click(R.id.bnt_register_ok);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(AccountManager.hasLogin());
        assertEquals("张三", menuName(host));
        // The check runs after registration and after each later password change, because each of
        // these stores login data.
        assertPasswordNotKept("abc12345");

        logout(host);
        assertFalse(AccountManager.hasLogin());
        // Logging out clears the stored session to an empty string, not only the logged-in flag.
        assertEquals("", SLYSH.config.getString("key.account.session", ""));
        assertEquals("立即登录", menuName(host));

        host.click(R.id.rl_person);
        // The login form is filled in with the last mobile used, so only the password is typed.
        assertEquals(mobile, text(host, R.id.name));
        type(host, R.id.pwd, "wrong1234");
        host.click(R.id.bnt_login);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(AccountManager.hasLogin());
        // A refused login leaves no session behind.
        assertEquals("", SLYSH.config.getString("key.account.session", ""));

        host.click(R.id.forgetpwd);
        assertEquals(ForgetPwdActivity.class, host.current().getClass());
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_get_verify);
        type(host, R.id.inputverifycodeet, TestServer.get().lastSmsCode(mobile));
        type(host, R.id.pwd, "reset5678");
        host.click(R.id.bnt_pwd_ok);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.current().getClass());
        // After a reset the app returns to login with the mobile filled in, ready for the new
        // password.
        assertEquals(mobile, text(host, R.id.name));
        type(host, R.id.pwd, "reset5678");
        host.click(R.id.bnt_login);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(AccountManager.hasLogin());

        assertPasswordNotKept("reset5678");
        changePassword(host, "reset5678", "change9012", "change9012");
        assertEquals("修改登录密码成功！", ShadowToast.getTextOfLatestToast());
        // A successful change goes back to the settings screen, and logout below depends on that.
        assertEquals(SettingMainActivity.class, host.current().getClass());
        assertPasswordNotKept("change9012");
        logout(host);
        // Accounts.login returns the server's response; code 1 is a successful login.
        assertEquals(1, Accounts.login(host, mobile, "change9012").code());
        assertTrue(AccountManager.hasLogin());
    }

    /** The forms' own checks send nothing; the server's refusals show its message. */
    @Test
    public void inputChecksAndServerRefusalsWhileLoggedOut() {
        Host host = toMain();
        String known = "13800020102";
        // Registering and logging out leaves a known mobile on the server and as the saved login
        // name.
        Accounts.registerAndLogin(host, known);
        logout(host);

        host.click(R.id.rl_person);
        type(host, R.id.name, "");
        type(host, R.id.pwd, "abc12345");
        host.click(R.id.bnt_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A refused empty mobile does not overwrite the saved login name.
        assertEquals(known, SLYSH.config.getString("key.account.login.name", ""));
        type(host, R.id.name, "1380002");
        host.click(R.id.bnt_login);
        // Seven digits fail the mobile check before anything is sent.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(host, R.id.name, known);
        type(host, R.id.pwd, "short");
        host.click(R.id.bnt_login);
        assertEquals("密码为8~20位数字或字母", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(AccountManager.hasLogin());

        host.click(R.id.bnt_registerr);
        type(host, R.id.name, "");
        host.click(R.id.bnt_register);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(host, R.id.name, known);
        host.click(R.id.bnt_register);
        // An already registered mobile is refused at the first step, and the app stays there.
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        assertEquals(RegisterFirstActivity.class, host.current().getClass());

        String mobile = "13800020103";
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_register);
        String code = TestServer.get().lastSmsCode(mobile);
        // Types a code that is sure to differ from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(host, R.id.verifycodeet, "000000".equals(code) ? "111111" : "000000");
        type(host, R.id.realname, "李四");
        type(host, R.id.pwd, "abc12345");
        ((CheckBox) host.current().findViewById(R.id.cb_reg)).setChecked(false);
        host.click(R.id.bnt_register_ok);
        // The agreement check is made before the code is sent to the server, so an unchecked box
        // hides the wrong code.
        assertEquals("请先阅读注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) host.current().findViewById(R.id.cb_reg)).setChecked(true);
        host.click(R.id.bnt_register_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(RegisterSecondActivity.class, host.current().getClass());
        assertFalse(AccountManager.hasLogin());
        // Two steps back: from the second registration step to the first, then to login.
        host.back();
        host.back();

        host.click(R.id.forgetpwd);
        type(host, R.id.name, "13800020199");
        host.click(R.id.bnt_get_verify);
        assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());
        // No code is sent to a mobile that is not registered.
        assertNull(TestServer.get().lastSmsCode("13800020199"));
        type(host, R.id.name, known);
        type(host, R.id.inputverifycodeet, "123456");
        type(host, R.id.pwd, "abc");
        host.click(R.id.bnt_pwd_ok);
        // The short password is refused on the form before anything is sent to the server.
        assertEquals("请输入8~20位数字或字母", ShadowToast.getTextOfLatestToast());
        assertEquals(ForgetPwdActivity.class, host.current().getClass());
    }

    /** Right after registering, the password is changed in settings; the checks of that form. */
    @Test
    public void aNewUserChangesThePasswordInSettings() {
        String mobile = "13800020104";
        Host host = toMain();
        host.click(R.id.rl_person);
        host.click(R.id.bnt_registerr);
        type(host, R.id.name, mobile);
        host.click(R.id.bnt_register);
        type(host, R.id.verifycodeet, TestServer.get().lastSmsCode(mobile));
        type(host, R.id.realname, "王五");
        type(host, R.id.pwd, "abc12345");
        ((CheckBox) host.current().findViewById(R.id.cb_reg)).setChecked(true);
        host.click(R.id.bnt_register_ok);
        assertTrue(AccountManager.hasLogin());

        // The two new entries differ, so the form refuses this before the old password is checked.
        changePassword(host, "abc12345", "new12345", "new54321");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(ModfiyLoginPwdActivity.class, host.current().getClass());
        type(host, R.id.pwd_one, "xyz12345");
        type(host, R.id.pwd_three, "new12345");
        host.click(R.id.confirm_bt);
        // With matching new entries but a wrong old password, the refusal comes from the old
        // password.
        assertEquals("旧密码输入有误", ShadowToast.getTextOfLatestToast());
        type(host, R.id.pwd_one, "abc12345");
        host.click(R.id.confirm_bt);
        assertEquals("修改登录密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingMainActivity.class, host.current().getClass());

        logout(host);
        // The old password is now refused, with code 1010, and no login is made.
        assertEquals(1010, Accounts.login(host, mobile, "abc12345").code());
        assertFalse(AccountManager.hasLogin());
        assertEquals(1, Accounts.login(host, mobile, "new12345").code());
        assertTrue(AccountManager.hasLogin());
    }

    /** No setting holds the login password as it was typed. */
    private static void assertPasswordNotKept(String pwd) {
        // Scans every value in the app's "slyshsp" preferences for an exact match of the typed
        // password. A hashed or otherwise transformed form passes this check.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("slyshsp", Context.MODE_PRIVATE)
                .getAll().containsValue(pwd));
    }

    /** Menu -> settings -> change login password, with the three entries typed. */
    private static void changePassword(Host host, String old, String pwd, String again) {
        host.click(R.id.btn_norset);
        host.click(R.id.rl_modfiy_login_password);
        type(host, R.id.pwd_one, old);
        type(host, R.id.pwd_two, pwd);
        type(host, R.id.pwd_three, again);
        host.click(R.id.confirm_bt);
    }

    /** Menu -> settings -> log out, confirmed: the app reopens its main screen. */
    private static void logout(Host host) {
        // After changePassword the app is already on settings, so the menu button is only clicked
        // from another screen.
        if (!(host.current() instanceof SettingMainActivity)) {
            host.click(R.id.btn_norset);
        }
        host.click(R.id.pinfo_btn_logout);
        // Logout waits for the custom dialog; its positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        host.settle();
        // After logout the main screen reopens, which can show the upgrade reminder again.
        putOffUpgrade(host);
    }

    private static String menuName(Host host) {
        return text(host, R.id.usenm);
    }

    private static String text(Host host, int id) {
        // Works for EditText too, since it is a TextView.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private static void type(Host host, int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** From the launcher through the first-run guide to the main screen; a new version is put off. */
    static Host toMain() {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps straight to the last guide page without animating, so there is no scroll to wait
        // for.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        // ViewPager children are not kept in page order, so every child is searched for a visible
        // start button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        putOffUpgrade(host);
        return host;
    }

    /** The main screen checks for a new version each time it opens: the user puts it off. */
    private static void putOffUpgrade(Host host) {
        // The reminder appears only when a newer version is reported; otherwise the main screen is
        // already showing.
        if (host.current() instanceof YiXinReminderActivity) {
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
            host.settle();
        }
        // Every path through these helpers has to end on the main screen.
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
