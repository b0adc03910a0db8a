package server;

/**
 * What the stand-in server keeps of a user's personal information (PersonalApi), for a test's own
 * reading, and the user's account used from another device.
 */
public final class PersonalDesk {

    private PersonalDesk() {
    }

    /**
     * The stored profile of mobile's user as "name|sex|birthday|birth_place|live_place|address",
     * e.g. "王小明|2|1990-05-20|0|440106|天河路100号".
     */
    public static String profile(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            State.User u = state.users.get(mobile);
            PersonalApi.Profile p = PersonalApi.profile(state, u);
            // Joined with no escaping: a value holding "|" shifts the fields, and a null field
            // prints as "null".
            return u.name + "|" + p.sex + "|" + p.birthday + "|" + p.birthPlace + "|" + p.livePlace + "|" + p.liveAddress;
        }
    }

    /** The user id of mobile's user. */
    public static long userId(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            // An unknown mobile throws a NullPointerException here.
            return state.users.get(mobile).id;
        }
    }

    /** The avatar file mobile's user uploaded last, or null when none. */
    public static byte[] avatar(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            return PersonalApi.profile(state, state.users.get(mobile)).avatar;
        }
    }

    /** The user logs in on another device: the app's session ends, as the login call does. */
    public static void loginElsewhere(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            state.newSession(state.users.get(mobile));
        }
    }
}
