/*
 * Runs account flows through the app's NetroidKit against TestServer: register with the SMS code,
 * log in, log out, a wrong password, a wrong code, and a server that cannot be reached. Each test
 * launches the app through Host and gets its own sandbox from AppTestRunner, so SLYSH and
 * AccountManager state starts anew in each one.
 */
package com.zallano.clinic.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.net.netroid.NetroidKit;
import com.zallano.clinic.android.system.ConfigKey;
import com.zallano.clinic.android.system.SLYSH;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The stand-in server's account calls, reached through the app's NetroidKit and AccountManager. */
@RunWith(AppTestRunner.class)
public class AccountServerTest {

    @Test
    public void registerValidateLoginAndAWrongPasswordIsRefused() {
        Host host = Host.launch();
        Accounts.registerAndLogin(host, "13800000101");
        // After login the app's config holds the mobile as the login name and a non-empty session.
        assertEquals("13800000101", SLYSH.config.getString("key.account.login.name", ""));
        assertNotEquals("", SLYSH.config.getString("key.account.session", ""));

        LogoutManager.getInstance().logout();
        // settle runs the looper and any started services, so logout's follow-up work ends before
        // hasLogin is read.
        host.settle();
        assertFalse(AccountManager.hasLogin());
        Accounts.Answer wrong = Accounts.login(host, "13800000101", "wrong1234");
        // code() is the envelope's code, or the negated local error when no data came; 1 means
        // success, so any other value passes.
        assertNotEquals(1, wrong.code());
        assertFalse(AccountManager.hasLogin());
    }

    @Test
    public void anUnreachableServerReachesTheListenersNetworkErrorPath() throws Exception {
        Host host = Host.launch();
        int closedPort;
        // Port 0 asks for a free loopback port; the socket closes at the end of the try, so
        // nothing listens there afterwards.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        SLYSH.config.put(ConfigKey.KEY_ROOT_HOST, "127.0.0.1:" + closedPort);
        // The kit is built after the host setting changes, so its requests go to the closed port.
        NetroidKit unreachable = new NetroidKit(SLYSH.context);
        Accounts.Answer reg = new Accounts.Answer();
        assertTrue(unreachable.register("13800000103", "reg", reg));
        assertTrue(host.waitFor(() -> reg.done));
        // Only the error listener ran, so data is still null.
        assertEquals(null, reg.data);
        assertEquals(10, reg.error); // the local "网络异常" code that BaseNetActivity shows
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        Host host = Host.launch();
        Accounts.Answer reg = new Accounts.Answer();
        assertTrue(SLYSH.nrKit.register("13800000102", "reg", reg));
        assertTrue(host.waitFor(() -> reg.done));
        Accounts.Answer validate = new Accounts.Answer();
        // The code sent is always wrong: "000000", or "111111" when the server happened to send
        // "000000".
        SLYSH.nrKit.registerSecond("13800000102", Accounts.PASSWORD, "000000".equals(
                server.TestServer.get().lastSmsCode("13800000102")) ? "111111" : "000000", "Test User", "val", validate);
        assertTrue(host.waitFor(() -> validate.done));
        assertNotEquals(1, validate.code());
        assertFalse(AccountManager.hasLogin());
    }
}
