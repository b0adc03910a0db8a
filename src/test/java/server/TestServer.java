package server;

/**
 * The stand-in server that a test run talks to: started once per test JVM (AppTestRunner keeps this
 * package out of Robolectric's sandbox, so every test class of the JVM sees the same one).
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /**
     * Synchronized, so two first callers cannot start two servers.
     */
    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /** The server gains a centre service (GET_CENTER_SEVICE), the last in its list. */
    public static void addCentreService(int id, String name) {
        State state = get().state;
        synchronized (state) {
            com.google.gson.JsonObject s = new com.google.gson.JsonObject();
            s.addProperty("id", id);
            s.addProperty("name", name);
            s.addProperty("image_url", "/img/service-checkup.png");
            s.addProperty("content_url", "/innerweb/service/checkup.html");
            // Every added service gets the same image and content URLs.
            state.list("center_services").add(s);
        }
    }

    /** The oldest app version the server still accepts (CHECK_UPGROUND's minimal_version). */
    public static void setMinimalVersion(String version) {
        State state = get().state;
        synchronized (state) {
            // The seed must already hold an app_version object, or this line throws.
            state.seed.getAsJsonObject("app_version").addProperty("minimal_version", version);
        }
    }

    /** The size of a file the server offers for download. */
    public static long downloadSize(String name) {
        return get().state.download(name).length;
    }
}
