package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A clinic's own side of the stand-in server, for a test's calls: what its staff does (review a
 * partner application) and what a test reads back (a user's orders and applications).
 */
public final class ClinicDesk {

    private ClinicDesk() {
    }

    /**
     * The clinic approves the user's application: the user becomes a member signed with that
     * clinic, and the clinic's quota of the applied kind takes one more.
     */
    public static void approvePartner(String mobile, String clinicId) {
        State state = TestServer.get().state;
        synchronized (state) {
            State.User u = state.users.get(mobile);
            State.PartnerApplication p = ClinicApi.application(state, u, clinicId);
            if (p == null) {
                throw new IllegalStateException("no application of " + mobile + " to clinic " + clinicId);
            }
            // 1 marks the application approved, as partnerStatus reads it.
            p.status = 1;
            u.isMember = 1;
            u.clinicId = clinicId;
            // Type 1 counts against member_ship_now and type 2 against member_create_now. A plain
            // application (0) takes no quota.
            String taken = p.memberType == 1 ? "member_ship_now" : p.memberType == 2 ? "member_create_now" : null;
            if (taken != null) {
                JsonObject c = state.clinic(clinicId);
                // The clinic's JSON must already hold the counter, e.g. 3 becomes 4. A missing key
                // gives null and throws.
                c.addProperty(taken, c.get(taken).getAsInt() + 1);
            }
        }
    }

    /**
     * The user's orders as JSON, in the keys the order calls answer (order_id, order_state,
     * clinic_id, ...): a String, since the test's own Gson classes are not the server's.
     */
    public static String orders(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            JsonArray a = new JsonArray();
            for (State.Order o : state.orders) {
                if (o.user.mobile.equals(mobile)) {
                    // The JSON keys are State.Order's field names, so renaming a field changes
                    // what tests read.
                    a.add(new Gson().toJsonTree(o));
                }
            }
            // "[]" when the user has no orders.
            return a.toString();
        }
    }

    /** Status of the user's application to the clinic: 0 waits for review, 1 approved, -1 none. */
    public static int partnerStatus(String mobile, String clinicId) {
        State state = TestServer.get().state;
        synchronized (state) {
            State.PartnerApplication p = ClinicApi.application(state, state.users.get(mobile), clinicId);
            // -1 lies outside the statuses, so a missing application is told apart from one
            // awaiting review.
            return p == null ? -1 : p.status;
        }
    }

    /** Member type of the user's application to the clinic: 0 plain, 1 partner, 2 founder, -1 none. */
    public static int partnerType(String mobile, String clinicId) {
        State state = TestServer.get().state;
        synchronized (state) {
            State.PartnerApplication p = ClinicApi.application(state, state.users.get(mobile), clinicId);
            return p == null ? -1 : p.memberType;
        }
    }
}
