package server;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The other party of a chat on the stand-in server, for a test's calls: what clinic staff send a
 * user and what they got, the pushes that wait for a user, and a push of any body.
 */
public final class ChatDesk {

    /** One message as the server keeps it. */
    public static final class Msg {
        public long from;
        public long to;
        public String mime;
        public String text;
        public String fileName;
        public byte[] file;
        public long duration;
    }

    private ChatDesk() {
    }

    /** Staff (their message-server id) send the user a text, pushed to the user's app. */
    public static void sendText(long from, String toMobile, String text) {
        TalkApi.Msg m = new TalkApi.Msg();
        m.from = from;
        m.mime = "text/plain";
        m.text = text;
        send(m, toMobile);
    }

    /** Staff send the user a file (a picture with an image mime). */
    public static void sendFile(long from, String toMobile, String mime, String fileName, byte[] file) {
        TalkApi.Msg m = new TalkApi.Msg();
        m.from = from;
        m.mime = mime;
        m.fileName = fileName;
        m.file = file;
        // The size is taken from the array, so a null file throws here.
        m.size = file.length;
        send(m, toMobile);
    }

    private static void send(TalkApi.Msg m, String toMobile) {
        StubServer s = TestServer.get();
        synchronized (s.state) {
            // The receiver is resolved before sending, so an unknown mobile throws before anything
            // is sent.
            m.to = user(s.state, toMobile).id;
            TalkApi.send(s, m);
        }
    }

    /** The messages sent to id (a user's id or staff's message-server id), oldest first. */
    public static List<Msg> received(long id) {
        State state = TestServer.get().state;
        List<Msg> list = new ArrayList<Msg>();
        synchronized (state) {
            for (TalkApi.Msg m : state.talks.to(id)) {
                // A copy, so later changes on the server do not show. The file shares the same
                // byte array, and size is not carried over.
                Msg c = new Msg();
                c.from = m.from;
                c.to = m.to;
                c.mime = m.mime;
                c.text = m.text;
                c.fileName = m.fileName;
                c.file = m.file;
                c.duration = m.duration;
                list.add(c);
            }
        }
        return list;
    }

    /** The pushes that wait for the user (not acked yet). */
    public static int waiting(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            return state.pushes.of(user(state, mobile).id).size();
        }
    }

    /** The server pushes the user a message of any body (JSON text), as its state would. */
    public static void push(String mobile, String body) {
        StubServer s = TestServer.get();
        synchronized (s.state) {
            // The body must be a JSON object. Malformed text throws JsonSyntaxException, and an
            // array or a plain value throws IllegalStateException.
            PushApi.push(s, user(s.state, mobile), JsonParser.parseString(body).getAsJsonObject());
        }
    }

    private static State.User user(State state, String mobile) {
        State.User u = state.users.get(mobile);
        if (u == null) {
            throw new IllegalStateException("no user " + mobile);
        }
        return u;
    }
}
