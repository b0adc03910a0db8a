/*
 * Drives the monthly care-package screens end to end through the UI, with `CareDesk` calls that
 * set up and inspect the server side. `member` and `setPayPassword` prepare a logged-in member
 * with a wallet and a pay password, and `openAndOrder` opens the package page and presses its
 * order button. The tests then check what each step shows, plus the balance and plan the desk
 * reports afterwards. Order matters: a user must be a member, hold a pay password and have enough
 * balance before a balance payment goes through, and `CareDesk.endMonth` then renews or ends the
 * plan.
 */
package com.zallano.clinic.android.ui.formulate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.MonthFormulateOrder;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.setting.SettingPayPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.CareDesk;

/**
 * Monthly care packages. Nothing in the app starts MonthFormulateActivity; the host
 * starts it, as the manifest declares it.
 */
@RunWith(AppTestRunner.class)
public class MonthFormulateTest {

    /**
     * Six-digit pay password shared by every test in the class; the wrong-password case changes
     * only its last digit.
     */
    private static final String PAY_PWD = "135790";

    /** A user that the clinic desk signed as a member, with yuan in the wallet, logged in. */
    private static void member(Host host, String mobile, double yuan) {
        Accounts.registerAndLogin(host, mobile);
        CareDesk.signMember(mobile);
        CareDesk.credit(mobile, yuan);
        // Logs in a second time after the desk signs and credits the user, so this login happens
        // with the membership and balance already in place.
        Accounts.login(host, mobile, Accounts.PASSWORD);
    }

    private static void setPayPassword(Host host) {
        Accounts.Answer set = new Accounts.Answer();
        // The kit call returns true once the request is sent; the answer arrives later, so the
        // test waits on `done` before reading the code.
        assertTrue(SLYSH.nrKit.rechargeSettingPassword(PAY_PWD, "paypwd", set));
        assertTrue(host.waitFor(() -> set.done));
        // Code 1 is the answer the tests expect whenever a request succeeds.
        assertEquals(1, set.code());
    }

    /** The package screen as the host starts it, then its page's order button. */
    private static void openAndOrder(Host host) {
        host.open(new Intent(RuntimeEnvironment.getApplication(), MonthFormulateActivity.class));
        String page = host.loadPage(R.id.web_formulate);
        // The order button is part of the loaded web page rather than a native view, so it is
        // clicked through the page content and the button's text.
        host.clickPageButton(R.id.web_formulate, page, "立即订制");
    }

    private static void pay(Host host, String pwd) {
        ((EditText) host.current().findViewById(R.id.et_pay_pwd)).setText(pwd);
        host.click(R.id.btn_pay);
    }

    @Test
    public void aMemberPaysAPackageWithThePayPasswordChangesItAndDeletesAHistoryEntry() {
        Host host = Host.launch();
        String mobile = "13800010001";
        member(host, mobile, 500);
        setPayPassword(host);

        openAndOrder(host);
        // Ordering from the package page leads to the choose screen, which lists each package with
        // its price.
        assertEquals(MonthFormulateChooseActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[慢病管理包] [套餐价格：￥199.0]"));
        host.clickItem("慢病管理包");
        host.click(R.id.btn_formulate);
        host.clickText("余额支付");
        assertEquals(MonthFormulatePayActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[慢病管理包] [应付金额] [￥199.0]"));

        // A wrong password must leave the user on the pay screen with the wallet untouched, still
        // 500.
        pay(host, "135791");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MonthFormulatePayActivity.class, host.current().getClass());
        assertEquals(500, CareDesk.balance(mobile), 0.001);

        // With the right password the app returns to the package page, which now shows the package
        // valid until one month from today.
        pay(host, PAY_PWD);
        assertEquals(MonthFormulateActivity.class, host.current().getClass());
        String until = LocalDate.now().plusMonths(1).toString();
        assertTrue(host.screen(), host.screen().contains("[慢病管理包] [有效期至：" + until + "]"));
        assertTrue(host.screen(), host.screen().contains("[医生随访] [剩余2次] [用药指导] [次数无限]"));
        // 500 minus the 199.0 package price leaves 301.
        assertEquals(301, CareDesk.balance(mobile), 0.001);

        host.click(R.id.btn_change);
        // The change list leaves out the package already held.
        assertFalse(host.screen(), host.screen().contains("更换为慢病管理包"));
        host.clickItem("更换为理疗康复包");
        host.click(R.id.btn_confirm_change);
        assertTrue(host.screen(), host.screen().contains("更换套餐请求已受理"));
        host.clickText("确认");
        assertEquals(MonthFormulateActivity.class, host.current().getClass());
        // After the change request the plan reads {2, 3}: the held package stays first, and the
        // package chosen for the next month is second.
        assertArrayEquals(new int[]{2, 3}, CareDesk.plan(mobile));

        // The title button opens the order history, which holds a line for the payment and one for
        // the scheduled change.
        host.click(R.id.title_set_line_btn);
        String paid = "订制「慢病管理包」，余额支付￥199.00，有效期至" + until;
        String changed = "「慢病管理包」于" + until + "到期后更换为「理疗康复包」";
        assertTrue(host.screen(), host.screen().contains(changed) && host.screen().contains(paid));
        // Edit mode lets entries be selected; picking one shows a count of 1 before the delete.
        host.click(R.id.iv_edit);
        host.clickItem(changed);
        assertTrue(host.screen(), host.screen().contains("[已选择1项]"));
        host.click(R.id.rela_delete);
        assertFalse(host.screen(), host.screen().contains(changed));
        // Leaving and reopening the history shows that the delete stuck and removed only the
        // change entry.
        host.click(R.id.iv_back);
        host.click(R.id.title_set_line_btn);
        assertEquals(MonthFormulateRecordActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains(paid) && !host.screen().contains(changed));
    }

    @Test
    public void thePageSendsALoggedOutUserToLoginAndTellsANonMember() {
        Host host = Host.launch();
        openAndOrder(host);
        // A logged-out user who presses order is sent to the login screen; `back` returns to the
        // package page.
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();

        Accounts.registerAndLogin(host, "13800010002");
        host.open(new Intent(RuntimeEnvironment.getApplication(), MonthFormulateActivity.class));
        host.clickPageButton(R.id.web_formulate, host.loadPage(R.id.web_formulate), "立即订制");
        // A registered user who is not a member gets a toast and stays on the package page.
        assertEquals("你还不是会员，请先开通会员才能订制", ShadowToast.getTextOfLatestToast());
        assertEquals(MonthFormulateActivity.class, host.current().getClass());
    }

    @Test
    public void balancePaymentNeedsAPayPasswordAndEnoughMoneyAndAChannelLeavesItUnpaid() {
        Host host = Host.launch();
        String mobile = "13800010003";
        member(host, mobile, 150);
        openAndOrder(host);

        // No pay password is set yet, so choosing balance payment asks for one; confirming opens
        // the pay-password screen, and saving it returns to the choose screen.
        host.click(R.id.btn_formulate);
        host.clickText("余额支付");
        assertTrue(host.screen(), host.screen().contains("你还没有设置余额支付密码"));
        host.clickText("确认");
        assertEquals(SettingPayPwdActivity.class, host.current().getClass());
        ((EditText) host.current().findViewById(R.id.pwd)).setText(PAY_PWD);
        ((EditText) host.current().findViewById(R.id.pwd_again)).setText(PAY_PWD);
        host.click(R.id.bnt_pwd_ok);
        assertEquals(MonthFormulateChooseActivity.class, host.current().getClass());

        host.clickItem("慢病管理包");
        host.click(R.id.btn_formulate);
        host.clickText("余额支付");
        // A balance of 150 is below the 199.0 price, so balance payment is refused with a recharge
        // notice.
        assertTrue(host.screen(), host.screen().contains("余额不足，请先充值，才能订制！"));
        host.clickText("确认");

        host.click(R.id.btn_formulate);
        host.clickText("银行卡支付");
        // In tests the bank-card channel ends as cancelled, so nothing is paid: the plan stays {0,
        // 0} and the balance stays 150.
        assertEquals("银联支付取消！", ShadowToast.getTextOfLatestToast());
        assertEquals(MonthFormulateChooseActivity.class, host.current().getClass());
        assertArrayEquals(new int[]{0, 0}, CareDesk.plan(mobile));
        assertEquals(150, CareDesk.balance(mobile), 0.001);
    }

    @Test
    public void eachNewMonthIsPaidFromTheBalanceUntilCancelled() {
        Host host = Host.launch();
        String mobile = "13800010004";
        member(host, mobile, 300);
        setPayPassword(host);
        Accounts.Answer order = new Accounts.Answer();
        // Orders package "1" straight through the kit instead of the UI; its answer carries the
        // `MonthFormulateOrder` whose `order_key` the payment call needs.
        SLYSH.nrKit.createFormulateOrder("1", "order", order);
        assertTrue(host.waitFor(() -> order.done));
        Accounts.Answer paid = new Accounts.Answer();
        SLYSH.nrKit.payFormulateOrder(((MonthFormulateOrder) order.data.getResult()).order_key, 4, PAY_PWD, "pay", paid);
        assertTrue(host.waitFor(() -> paid.done));
        // 300 minus 201 shows that the package ordered as "1" costs 99 from the balance.
        assertEquals(201, CareDesk.balance(mobile), 0.001);

        // Ending the month renews the plan from the balance: 201 minus 99 leaves 102, and the new
        // expiry is computed as yesterday plus one month.
        CareDesk.endMonth(mobile);
        host.open(new Intent(RuntimeEnvironment.getApplication(), MonthFormulateActivity.class));
        String until = LocalDate.now().minusDays(1).plusMonths(1).toString();
        assertTrue(host.screen(), host.screen().contains("[基础健康包] [有效期至：" + until + "]"));
        assertEquals(102, CareDesk.balance(mobile), 0.001);

        host.click(R.id.btn_change);
        host.click(R.id.rela_cancel);
        host.click(R.id.btn_confirm_change);
        // Cancelling keeps the current month but clears the next one, so the plan reads {1, 0}.
        assertTrue(host.screen(), host.screen().contains("取消套餐请求已受理"));
        host.clickText("确认");
        assertArrayEquals(new int[]{1, 0}, CareDesk.plan(mobile));

        // At the next month's end nothing renews: the plan drops to {0, 0}, the balance stays 102,
        // and the page shows the web order page again.
        CareDesk.endMonth(mobile);
        host.back();
        host.open(new Intent(RuntimeEnvironment.getApplication(), MonthFormulateActivity.class));
        assertTrue(host.screen(), host.current().findViewById(R.id.web_formulate) != null);
        assertArrayEquals(new int[]{0, 0}, CareDesk.plan(mobile));
        assertEquals(102, CareDesk.balance(mobile), 0.001);
        host.click(R.id.title_set_line_btn);
        // The history records that the package expired and the monthly plan ended.
        assertTrue(host.screen(), host.screen().contains("「基础健康包」已到期，按月订制结束"));
    }
}
