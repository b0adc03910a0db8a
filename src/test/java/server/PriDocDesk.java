package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A clinic's private doctor desk on the stand-in server, for a test's own calls: it arranges a
 * member's visit of the month (the visit then waits for the member's confirmation), the doctor
 * writes a visit's report, and a test reads back a visit's state and what users sent the clinic
 * (feedback, requests to change their doctor or representative).
 */
public final class PriDocDesk {

    private PriDocDesk() {
    }

    /**
     * The desk arranges the member's visit at start ("yyyy-MM-dd HH:mm"), and the member gets the
     * clinic's push notice; the visit's key.
     */
    public static String arrange(String mobile, String start) {
        State state = TestServer.get().state;
        synchronized (state) {
            try {
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(start).getTime();
                // A visit is a BookingApi.Booking, so it gets the same arranged push as a
                // technician booking.
                BookingApi.Booking b = PriDocApi.arrange(state, state.users.get(mobile), time);
                PushApi.orderArranged(TestServer.get(), b);
                return b.key;
            } catch (ParseException | Call.Fail e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The doctor writes the report of the confirmed visit key. */
    public static void provide(String key, String estimate, String nutrition, String sports) {
        State state = TestServer.get().state;
        synchronized (state) {
            try {
                // A refusal by PriDocApi, as Call.Fail, fails the test as an unchecked error.
                PriDocApi.provide(state, key, estimate, nutrition, sports);
            } catch (Call.Fail e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The feedback texts the user sent, oldest first. */
    public static List<String> feedbacks(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            // Empty when the user sent no feedback.
            List<String> list = new ArrayList<String>();
            for (ServiceRecordApi.Feedback f : state.feedbacks) {
                if (f.user.mobile.equals(mobile)) {
                    list.add(f.content);
                }
            }
            return list;
        }
    }

    /** The user's change requests, oldest first: 1 the private doctor, 0 the health representative. */
    public static List<Integer> changeRequests(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            List<Integer> list = new ArrayList<Integer>();
            for (ServiceRecordApi.ServerChange s : state.serverChanges) {
                if (s.user.mobile.equals(mobile)) {
                    // 1 asks to change the private doctor, 0 the health representative.
                    list.add(s.type);
                }
            }
            return list;
        }
    }
}
