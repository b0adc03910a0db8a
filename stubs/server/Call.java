// Stand-in back-end server: one API call as a handler sees it (its form values and session).
package server;

import com.zallano.clinic.android.net.ResponseCode;

import java.util.HashMap;
import java.util.Map;

/**
 * The form values of one API call: the query string and the url-encoded body together, as the
 * app's two clients (NetroidRequest and HttpSynRequest) send them, with "ss" as the session.
 */
class Call {
    final StubServer server;
    final State state;
    private final Map<String, String> params;
    /** The files of a multipart upload, by part name. */
    private final Map<String, byte[]> files;

    Call(StubServer server, Map<String, String> params) {
        this(server, params, new HashMap<String, byte[]>());
    }

    Call(StubServer server, Map<String, String> params, Map<String, byte[]> files) {
        this.server = server;
        this.state = server.state;
        this.params = params;
        this.files = files;
    }

    /** The file uploaded as part name, or null. */
    byte[] file(String name) {
        return files.get(name);
    }

    /** The value of name, or null when the call does not send it. */
    String param(String name) {
        return params.get(name);
    }

    /** The value of name, which must be sent and not empty. */
    String need(String name) throws Fail {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(ResponseCode.SERVER_PARAM_ERROR, "缺少参数：" + name);
        }
        return value.trim();
    }

    /** The user whose session the call sends as "ss"; a missing or ended session fails. */
    State.User user() throws Fail {
        State.User u = state.sessions.get(param("ss"));
        if (u == null) {
            throw new Fail(ResponseCode.INVALID_SESSION, "登录已失效，请重新登录");
        }
        return u;
    }

    /** A failed call: code is one of net/ResponseCode.java, the message is shown by the app. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
