/*
 * Tests of the recharge screen reached from the main screen's menu. The first checks the starting
 * balance, K coins and rule text, that a recharge cancelled in the UnionPay channel is recorded
 * unpaid without changing the balance, and that the agreement link opens its page. The second
 * checks amount validation, that each channel attempt records a new unpaid recharge, and that a
 * UnionPay success confirmed through ServiceDesk.channelPaid credits 500 with 60 K coins.
 * ServiceDesk.recharges lists a number's recharges in order as amount and paid state.
 */
package com.zallano.clinic.android.ui.cperson;

import static com.zallano.clinic.android.ui.cperson.PaySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.unionpay.uppay.PayActivity;
import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import server.ServiceDesk;

/**
 * The wallet: the recharge screen from the menu, against the stand-in server, with the
 * payment channels' stand-ins, whose payers cancel unless the test says otherwise.
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @Test
    public void theWalletShowsTheStandInsBalanceAndRulesAndARechargeLeftUnpaidChangesNothing() {
        Host host = PaySteps.toMainScreen();
        String mobile = "13800007001";
        Accounts.registerAndLogin(host, mobile);
        openWallet(host);
        String screen = host.screen();
        // A newly registered number starts with zero balance and zero K coins.
        assertTrue(screen, screen.contains("[¥0.0]") && screen.contains("[0K币]"));
        assertTrue(screen, screen.contains("单笔充值满100元送10K币") && screen.contains("单笔充值满500元送60K币"));

        ((EditText) host.current().findViewById(R.id.etmoney)).setText("100");
        host.click(R.id.recharge_bt);
        assertTrue(PaySteps.popup(), PaySteps.popup().contains("[100元]"));
        // recharde_relative_three is the UnionPay row, whose payer cancels here, leaving one
        // unpaid 100.00 recharge on the server and the balance at 0.
        PaySteps.clickInPopup(host, R.id.recharde_relative_three);
        assertEquals("银联支付取消！", toast());
        assertEquals(CenterPersonRechargeActivity.class, host.current().getClass());
        assertEquals(Collections.singletonList("100.00 unpaid"), ServiceDesk.recharges(mobile));
        assertTrue(host.screen(), host.screen().contains("[¥0.0]"));
        assertEquals(0.0, ServiceDesk.balance(mobile), 0.001);

        // The agreement link opens the common web view, whose title and page text are both
        // checked.
        host.click(R.id.agree_idea);
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[充值协议]"));
        assertTrue(host.loadPage(R.id.com_webview).contains("充值金额仅用于本平台内的服务支付"));
    }

    @Test
    public void theAmountIsCheckedChannelsAnswerUnpaidAndAPaidRechargeBringsItsKCoins() {
        Host host = PaySteps.toMainScreen();
        String mobile = "13800007002";
        Accounts.registerAndLogin(host, mobile);
        openWallet(host);
        EditText money = (EditText) host.current().findViewById(R.id.etmoney);

        // Empty input and a lone dot both count as no amount and 60000 is over the 50000 limit;
        // none of the three creates a recharge.
        host.click(R.id.recharge_bt);
        assertEquals("请先输入充值金额！", toast());
        money.setText(".");
        host.click(R.id.recharge_bt);
        assertEquals("请先输入充值金额！", toast());
        money.setText("60000");
        host.click(R.id.recharge_bt);
        assertEquals("单笔充值金额须在1元至50000元之间", toast());
        assertTrue(ServiceDesk.recharges(mobile).isEmpty());

        money.setText("500");
        host.click(R.id.recharge_bt);
        // The second channel's cancel toast arrives later, hence waitFor; the first channel, tried
        // next, is checked only through a new trade number and a second unpaid recharge.
        PaySteps.clickInPopup(host, R.id.recharde_relative_two);
        assertTrue(host.waitFor(() -> toast().contains("用户中途取消")));
        String before = ServiceDesk.lastTrade();
        host.click(R.id.recharge_bt);
        PaySteps.clickInPopup(host, R.id.recharde_relative_one);
        assertNotEquals(before, ServiceDesk.lastTrade());
        assertEquals(Arrays.asList("500.00 unpaid", "500.00 unpaid"), ServiceDesk.recharges(mobile));
        assertEquals(0.0, ServiceDesk.balance(mobile), 0.001);

        // UnionPay takes the money this time, and tells the server so
        PayActivity.setNextPayResult("success");
        host.click(R.id.recharge_bt);
        PaySteps.clickInPopup(host, R.id.recharde_relative_three);
        ServiceDesk.channelPaid(ServiceDesk.lastTrade());
        assertEquals("银联支付成功！", toast());
        // A paid recharge leaves for the main screen, so the wallet is reopened to read the new
        // balance; 500 earns 60 K coins under the rule shown in the first test.
        assertEquals(MainActivity.class, host.current().getClass());
        openWallet(host);
        assertTrue(host.screen(), host.screen().contains("[¥500.0]") && host.screen().contains("[60K币]"));
        assertEquals(Arrays.asList("500.00 unpaid", "500.00 unpaid", "500.00 paid"), ServiceDesk.recharges(mobile));
    }

    /** The recharge screen opened from the main screen's menu. */
    private static void openWallet(Host host) {
        // Same menu route as the other entries: title return opens the menu, then the wallet entry
        // opens the recharge screen.
        host.click(R.id.com_title_return);
        host.click(R.id.btn_chongzhi);
        assertEquals(CenterPersonRechargeActivity.class, host.current().getClass());
    }
}
