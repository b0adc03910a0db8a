// Stand-in back-end server: the test screen's call (TEST_MESSAGE), which checks that the API answers.
package server;

import java.util.HashMap;
import java.util.Map;

/**
 * TEST_MESSAGE answers a logged-in user with a number (HttpKit and NetroidKit decode it as an
 * Integer): how many test calls of that user's the server has answered so far, this one included.
 */
class TestMessageApi {
    /** Test calls answered, by user id. */
    private final Map<Long, Integer> calls = new HashMap<Long, Integer>();

    /** TEST_MESSAGE: ss; the user's count of test calls. */
    Object message(Call call) throws Call.Fail {
        State.User u = call.user();
        int n = calls.containsKey(u.id) ? calls.get(u.id) + 1 : 1;
        calls.put(u.id, n);
        return n;
    }
}
