// Stand-in back-end server: the account calls (register, SMS codes, login, passwords).
package server;

import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

/**
 * Answers the account paths of net/HttpApi.java with the form values NetroidKit sends (un, pw,
 * pin, rn, fasion, opw, npw ...); the login answer holds the fields AccountManager stores from
 * entity/Account.java.
 */
class AccountApi {
    /** Push type 2: the client connects straight to the MQTT broker at lps_ip:lps_port. */
    static final int PUSH_TCP = 2;

    private final StubServer server;

    AccountApi(StubServer server) {
        this.server = server;
    }

    /** REGISTER: un; sends the registration SMS code to a mobile not yet registered. */
    Object register(Call call) throws Call.Fail {
        String mobile = newMobile(call, call.need("un"));
        call.state.sendSms("register", mobile);
        return null;
    }

    /** RESEND_SMS: un, service_type 1 (registration); sends a new code. */
    Object resendSms(Call call) throws Call.Fail {
        if (!"1".equals(call.param("service_type"))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "不支持的短信类型");
        }
        String mobile = newMobile(call, call.need("un"));
        call.state.sendSms("register", mobile);
        return null;
    }

    /** REG_VALIDATE: un, pw, pin, rn (real name), im; makes the account when the code is right. */
    Object registerValidate(Call call) throws Call.Fail {
        String mobile = newMobile(call, call.need("un"));
        String pwd = password(call.need("pw"));
        String name = call.need("rn");
        call.state.checkSms("register", mobile, call.need("pin"));
        State.User u = call.state.addUser(mobile, pwd, name, call.param("im"));
        StubServer.log("registered user " + u.id + " " + mobile);
        return null;
    }

    /** LOGIN_URL: un, pw; answers the session and where the api, news, file and push servers are. */
    Object login(Call call) throws Call.Fail {
        State.User u = call.state.users.get(call.need("un"));
        if (u == null || !call.state.passwordMatches(u, call.param("pw"))) {
            throw new Call.Fail(ResponseCode.ACCOUNT_OR_PWD_ERROR, "帐号或密码错误");
        }
        JsonObject a = new JsonObject();
        a.addProperty("user_id", u.id);
        a.addProperty("user_name", u.name);
        a.addProperty("base_ver", u.baseVer);
        a.addProperty("image_ver", u.imageVer);
        a.addProperty("is_member", u.isMember);
        a.addProperty("privilege_id", "-");
        a.addProperty("session", call.state.newSession(u));
        a.addProperty("mobile", u.mobile);
        a.addProperty("api_ip", StubServer.HOST);
        a.addProperty("api_port", server.port());
        a.addProperty("news_ip", StubServer.HOST);
        a.addProperty("news_port", server.port());
        a.addProperty("file_ip", StubServer.HOST);
        a.addProperty("file_port", server.port());
        a.addProperty("lps_ip", StubServer.HOST);
        a.addProperty("lps_port", server.mqttPort());
        a.addProperty("push_service_type", PUSH_TCP);
        return a;
    }

    /** RESET_PWD: ot 1, fasion (the mobile); sends the reset SMS code to a registered mobile. */
    Object resetPwd(Call call) throws Call.Fail {
        State.User u = byMobile(call);
        call.state.sendSms("reset", u.mobile);
        return null;
    }

    /** RESET_PW_COMMIT: ot 1, fasion, pin, pw; sets the new password and ends the user's sessions. */
    Object resetPwdCommit(Call call) throws Call.Fail {
        State.User u = byMobile(call);
        String pwd = password(call.need("pw"));
        call.state.checkSms("reset", u.mobile, call.need("pin"));
        call.state.setPassword(u, pwd);
        call.state.endSessions(u);
        return null;
    }

    /** CHANGE_USE_PWD: ss, opw (the password now), npw (the new one). */
    Object changePwd(Call call) throws Call.Fail {
        State.User u = call.user();
        if (!call.state.passwordMatches(u, call.param("opw"))) {
            throw new Call.Fail(ResponseCode.ACCOUNT_OR_PWD_ERROR, "原密码错误");
        }
        call.state.setPassword(u, password(call.need("npw")));
        return null;
    }

    /** A well-formed mobile that no account has yet. */
    private static String newMobile(Call call, String mobile) throws Call.Fail {
        checkMobile(mobile);
        if (call.state.users.containsKey(mobile)) {
            throw new Call.Fail(ResponseCode.ACCOUNT_HAS_EXIST, "该手机号码已注册");
        }
        return mobile;
    }

    /** The registered user of the mobile sent as "fasion" (with "ot" 1: by mobile). */
    private static State.User byMobile(Call call) throws Call.Fail {
        if (!"1".equals(call.param("ot"))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "不支持的找回方式");
        }
        String mobile = call.need("fasion");
        checkMobile(mobile);
        State.User u = call.state.users.get(mobile);
        if (u == null) {
            throw new Call.Fail(ResponseCode.MOBILE_NOT_EXIST, "该手机号码未注册");
        }
        return u;
    }

    private static void checkMobile(String mobile) throws Call.Fail {
        if (!mobile.matches("1\\d{10}")) {
            throw new Call.Fail(ResponseCode.MOBILE_FORMAT_ERROR, "手机号格式不正确");
        }
    }

    /** Passwords are 8 to 20 digits or letters, as the app's own forms ask. */
    private static String password(String pwd) throws Call.Fail {
        if (!pwd.matches("[0-9A-Za-z]{8,20}")) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "请输入8~20位数字或字母");
        }
        return pwd;
    }
}
