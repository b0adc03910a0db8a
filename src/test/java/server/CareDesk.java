package server;

import java.time.LocalDate;

/**
 * A clinic's care side of the stand-in server, for a test's own calls: its desk (signs a member,
 * takes cash into a wallet), its staff (send a user follow-up reminders), the calendar (a package's
 * month ends), and what a test reads back (a user's balance and package).
 */
public final class CareDesk {

    private CareDesk() {
    }

    /**
     * Throws with the mobile named, so an unknown user fails here rather than as a bare
     * NullPointerException later.
     */
    private static State.User user(State state, String mobile) {
        State.User u = state.users.get(mobile);
        if (u == null) {
            throw new IllegalStateException("no user " + mobile);
        }
        return u;
    }

    /** The desk signs the user as a member; the app learns it at the next login. */
    public static void signMember(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            user(state, mobile).isMember = 1;
        }
    }

    /** The desk takes yuan in cash into the user's wallet. */
    public static void credit(String mobile, double yuan) {
        State state = TestServer.get().state;
        synchronized (state) {
            // The amount is not checked, so a negative amount lowers the balance.
            user(state, mobile).balance += yuan;
        }
    }

    public static double balance(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            return user(state, mobile).balance;
        }
    }

    /** The user's package as the stand-in holds it: the running package id and the next month's (0 for none). */
    public static int[] plan(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            MonthlyApi.Plan p = state.plans.get(user(state, mobile).id);
            // Both ids are 0 when the user has no package at all.
            return p == null ? new int[]{0, 0} : new int[]{p.packageId, p.nextId};
        }
    }

    /** The month of the user's running package ends: its last day was yesterday. */
    public static void endMonth(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            // The user must have a running package. Without one, plans gives null and this line
            // throws.
            state.plans.get(user(state, mobile).id).until = LocalDate.now().minusDays(1);
        }
    }

    /** A clinic's staff member (a seed employee_id) sends the user a follow-up reminder. */
    public static void remind(String mobile, long employeeId, String content) {
        State state = TestServer.get().state;
        synchronized (state) {
            FollowApi.remind(state, user(state, mobile), employeeId, content);
        }
    }

    /** The clinics clear every reminder they sent the user: its follow-up ends. */
    public static void clearReminders(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            State.User u = user(state, mobile);
            // Compared by identity: a reminder must point at the very User object held in users.
            state.reminders.removeIf(r -> r.user == u);
        }
    }
}
