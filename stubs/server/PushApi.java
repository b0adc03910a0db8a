// Stand-in back-end server: the push messages (waiting messages, their fetch and ack, the push server's address).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each push message waits in its user's queue under a number until the app acks it. The MQTT
 * broker only tells the app that something waits (a publish on the topic of its user id); the app
 * then fetches the queue with GET_MESSAGE (entity/BaseTalkBean.java: id and body, the body in the
 * keys of push/message/) and acks the highest number it got with ACK_MESSAGE.
 */
class PushApi {

    /** One waiting message: its number and its body ("type", "time", ...). */
    static class Push {
        long id;
        JsonObject body;
    }

    /** The messages waiting for each user, by user id, oldest first. Callers hold the lock of State. */
    static class Queue {
        final Map<Long, List<Push>> waiting = new HashMap<Long, List<Push>>();
        private long nextId = 1;

        List<Push> of(long uid) {
            List<Push> list = waiting.get(uid);
            if (list == null) {
                list = new ArrayList<Push>();
                waiting.put(uid, list);
            }
            return list;
        }
    }

    private final StubServer server;

    PushApi(StubServer server) {
        this.server = server;
    }

    /**
     * Puts body in u's queue and tells u's push client over MQTT. The payload only names the
     * message: the app fetches what waits, whatever it says.
     */
    static void push(StubServer server, State.User u, JsonObject body) {
        Push p = new Push();
        p.id = server.state.pushes.nextId++;
        p.body = body;
        server.state.pushes.of(u.id).add(p);
        JsonObject note = new JsonObject();
        note.addProperty("id", p.id);
        note.add("type", body.get("type"));
        server.publish(String.valueOf(u.id), note.toString());
    }

    /**
     * An order's state changed (a call that changes order_state calls this): its user gets a CNM
     * notice with the new state as "ot".
     */
    static void orderChanged(StubServer server, State.Order o) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "CNM");
        body.addProperty("ot", o.order_state);
        body.addProperty("src", -1);
        body.addProperty("srcm", "system");
        body.addProperty("time", System.currentTimeMillis());
        push(server, o.user, body);
    }

    /**
     * The clinic arranged booking b for its user (a 督脉 booking or a private doctor's visit): the
     * user gets an SBM notice with the booking's type as "ot", its clinic as "src" and its key as
     * "srcm".
     */
    static void orderArranged(StubServer server, BookingApi.Booking b) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "SBM");
        body.addProperty("ot", b.type);
        body.add("src", b.clinic.get("id"));
        body.addProperty("srcm", b.key);
        body.addProperty("time", System.currentTimeMillis() / 1000);
        push(server, b.user, body);
    }

    /** GET_MESSAGE: ss; every message waiting for the user, oldest first. */
    Object messages(Call call) throws Call.Fail {
        JsonArray list = new JsonArray();
        for (Push p : call.state.pushes.of(call.user().id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(p.id));
            o.add("body", p.body);
            list.add(o);
        }
        return list;
    }

    /** ACK_MESSAGE: ss, serial; the messages numbered up to serial are taken out of the queue. */
    Object ack(Call call) throws Call.Fail {
        State.User u = call.user();
        long serial;
        try {
            serial = Long.parseLong(call.need("serial"));
        } catch (NumberFormatException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "消息序号错误");
        }
        for (Iterator<Push> it = call.state.pushes.of(u.id).iterator(); it.hasNext(); ) {
            if (it.next().id <= serial) {
                it.remove();
            }
        }
        return null;
    }

    /** MY_PROFILE: ss; the session's user and where its push server is (entity/gson/MyProfile.java). */
    Object myProfile(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject a = new JsonObject();
        a.addProperty("session", call.param("ss"));
        a.addProperty("user_id", u.id);
        a.addProperty("lps_ip", StubServer.HOST);
        a.addProperty("lps_port", server.mqttPort());
        a.addProperty("push_service_type", AccountApi.PUSH_TCP);
        return a;
    }
}
