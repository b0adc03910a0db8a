package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A clinic's booking desk on the stand-in server, for a test's own calls: it arranges a
 * technician's slot for a member (the booking then waits for the member's confirmation), and a
 * test reads back a booking's state and a member's free sessions left this month.
 */
public final class BookingDesk {

    private BookingDesk() {
    }

    /**
     * The desk books the technician at start ("yyyy-MM-dd HH:mm") for the user, who gets the
     * clinic's push notice; the booking's key.
     */
    public static String arrange(String mobile, String technicianId, String start) {
        State state = TestServer.get().state;
        // Every desk locks the same State object, so its reads and edits here do not interleave
        // with other holders of that lock.
        synchronized (state) {
            try {
                // Parsed in the JVM's default time zone. A start that does not match the pattern
                // throws ParseException.
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(start).getTime();
                BookingApi.Booking b = BookingApi.arrange(state, state.users.get(mobile), technicianId, time);
                // The push goes out while the lock is still held, after the booking exists.
                PushApi.orderArranged(TestServer.get(), b);
                return b.key;
            } catch (ParseException | Call.Fail e) {
                // Checked failures become unchecked, so a test fails without declaring them.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The booking's state: 0 cancelled, 1 waits for confirmation, 2 unpaid, 3 paid. */
    public static int state(String key) {
        State state = TestServer.get().state;
        synchronized (state) {
            for (BookingApi.Booking b : state.bookings) {
                if (b.key.equals(key)) {
                    return b.state;
                }
            }
            // An unknown key fails loudly instead of giving a number that could pass for a state.
            throw new IllegalStateException("no booking " + key);
        }
    }

    /** The keys of the user's bookings, oldest first. */
    public static java.util.List<String> keys(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            java.util.List<String> keys = new java.util.ArrayList<String>();
            for (BookingApi.Booking b : state.bookings) {
                if (b.user.mobile.equals(mobile)) {
                    keys.add(b.key);
                }
            }
            // A new list each call, empty when the user has no bookings.
            return keys;
        }
    }

    /** The member's free sessions left this month. */
    public static int freeLeft(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            return BookingApi.freeLeft(state, state.users.get(mobile));
        }
    }
}
