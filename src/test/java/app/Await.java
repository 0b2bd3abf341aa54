/*
 * Polls a condition from the test thread, taking turns between sleeping and draining Robolectric's
 * paused main looper, so work posted back from background threads runs before the next check.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper and the app's worker threads run until the condition holds (5 s at most). */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give the 5-second limit; the loop ends as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is evaluated once more, so one still false after the last round fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }
}
