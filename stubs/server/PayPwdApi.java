// Stand-in back-end server: the pay password calls (set, change with the old one, reset by SMS code).
package server;

import com.zallano.clinic.android.net.ResponseCode;

/**
 * Answers the pay password paths of net/HttpApi.java with the form values NetroidKit sends (ss,
 * pay_passwd, npay_passwd, mobile, pin_code). The pay password is kept per user in State, where
 * the payments by balance check it; it is six digits, as the app's forms ask.
 */
class PayPwdApi {

    /**
     * RECHARGE_SETTING: pay_passwd; the user's first pay password. One already set is changed
     * with the old one (RECHARGE_UPDATA) or reset by SMS code, not set again.
     */
    Object set(Call call) throws Call.Fail {
        State.User u = call.user();
        String pwd = payPassword(call.need("pay_passwd"));
        if (call.state.hasPayPassword(u)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "支付密码已设置，可通过忘记支付密码重置");
        }
        call.state.setPayPassword(u, pwd);
        StubServer.log("pay password set for user " + u.id);
        return null;
    }

    /** RECHARGE_UPDATA: pay_passwd (the pay password now), npay_passwd (the new one). */
    Object change(Call call) throws Call.Fail {
        State.User u = call.user();
        if (!call.state.hasPayPassword(u)) {
            throw new Call.Fail(ResponseCode.JBK_PAY_PWD_NOT_EXIST, "未设置支付密码");
        }
        if (!call.state.payPasswordMatches(u, call.param("pay_passwd"))) {
            throw new Call.Fail(ResponseCode.JBK_PAY_PWD_ERROR, "原支付密码错误");
        }
        call.state.setPayPassword(u, payPassword(call.need("npay_passwd")));
        return null;
    }

    /** RESET_PAY_PWD: mobile, which must be the user's own; sends the reset SMS code to it. */
    Object sendResetCode(Call call) throws Call.Fail {
        State.User u = call.user();
        if (!u.mobile.equals(call.need("mobile"))) {
            throw new Call.Fail(ResponseCode.MOBILE_NOT_EXIST, "手机号与当前登录账号不一致");
        }
        call.state.sendSms("paypwd", u.mobile);
        return null;
    }

    /** RESET_PAY_PWD_COMMIT: pin_code, pay_passwd; sets the pay password when the code is right. */
    Object reset(Call call) throws Call.Fail {
        State.User u = call.user();
        String pwd = payPassword(call.need("pay_passwd"));
        call.state.checkSms("paypwd", u.mobile, call.need("pin_code"));
        call.state.setPayPassword(u, pwd);
        return null;
    }

    private static String payPassword(String pwd) throws Call.Fail {
        if (!pwd.matches("\\d{6}")) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "支付密码为6位数字");
        }
        return pwd;
    }
}
