// Stand-in for the crash-reporting log (not served): it records each message in order.
package reporting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        messages.add(message);
    }
}
