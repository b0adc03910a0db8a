package com.zallano.clinic.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.netroid.NetroidUIListener;
import com.zallano.clinic.android.system.SLYSH;

import server.TestServer;

/**
 * Registers and logs a user in through the app's own NetroidKit and AccountManager, for tests whose
 * job starts logged in. The answer of each call is kept in {@link Answer}.
 */
public final class Accounts {

    public static final String PASSWORD = "abc12345";

    private Accounts() {
    }

    /** What one request's listener got: the decoded envelope, or a local error code. */
    public static final class Answer implements NetroidUIListener {
        /**
         * The fields are volatile so a waiting loop sees the listener's writes whichever thread
         * runs it.
         */
        public volatile ResultBean<?> data;
        public volatile int error;
        public volatile boolean done;

        @Override
        public void onNetroidSuccessListener(HttpApi.AType atype, ResultBean<?> data, String reqStr) {
            this.data = data;
            // done is written after data, so a reader that sees done also sees data.
            done = true;
        }

        @Override
        public void onNetroidErrorListener(int result, String msg, String reqStr) {
            error = result;
            done = true;
        }

        public int code() {
            // With no envelope, the local error comes back negated, so it cannot pass for a server
            // code. Error 10 gives -10, and 0 means no answer yet.
            return data == null ? -error : data.getCode();
        }
    }

    /** A new user registered with its SMS code, then logged in: the app holds its session. */
    public static void registerAndLogin(Host host, String mobile) {
        Answer reg = new Answer();
        assertTrue(SLYSH.nrKit.register(mobile, "reg", reg));
        assertTrue(host.waitFor(() -> reg.done));
        // A code of 1 is what these tests take as success.
        assertEquals(1, reg.code());
        Answer validate = new Answer();
        String code = TestServer.get().lastSmsCode(mobile);
        assertTrue(SLYSH.nrKit.registerSecond(mobile, PASSWORD, code, "Test User", "val", validate));
        assertTrue(host.waitFor(() -> validate.done));
        assertEquals(1, validate.code());
        login(host, mobile, PASSWORD);
        assertTrue(AccountManager.hasLogin());
    }

    public static Answer login(Host host, String mobile, String password) {
        Answer login = new Answer();
        assertTrue(SLYSH.nrKit.login(mobile, password, "login", login));
        assertTrue(host.waitFor(() -> login.done));
        // settle lets whatever the login answer starts (the stored session, new screens) run
        // before the caller checks it.
        host.settle();
        return login;
    }
}
