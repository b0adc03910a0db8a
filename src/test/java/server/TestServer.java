package server;

/**
 * The stand-in server that a test run talks to: started once per test JVM (AppTestRunner keeps this
 * package out of Robolectric's sandbox, so every test class of the JVM sees the same one).
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /** The size of a file the server offers for download. */
    public static long downloadSize(String name) {
        return get().state.download(name).length;
    }
}
