/*
 * Runs AppInitializer.discoverInitializers on a metadata Bundle in which only entries whose value
 * is "androidx.startup" name initializer classes to create. Each initializer's dependencies are
 * created before it and each class only once, with results stored in initialized by class. A
 * dependency cycle ends in StartupException. First and Second form a simple chain; Loop and Back
 * point at each other.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    /**
     * Static, so it outlives test instances; the test clears it before use.
     */
    static final List<String> created = new ArrayList<>();

    public static class First implements Initializer<String> {
        @Override
        public String create(Context context) {
            created.add("first");
            return "first";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements Initializer<String> {
        @Override
        public String create(Context context) {
            created.add("second");
            return "second";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            // Second depends on First, so First must be created first.
            return List.of(First.class);
        }
    }

    public static class Loop implements Initializer<String> {
        @Override
        public String create(Context context) {
            return "loop";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of(Back.class);
        }
    }

    /**
     * Back reuses Loop's create and only points its dependency back at Loop, closing the cycle.
     */
    public static class Back extends Loop {
        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of(Loop.class);
        }
    }

    @Test
    public void createsTheMarkedInitializersDependenciesFirstAndOnce() {
        created.clear();
        Bundle metadata = new Bundle();
        // Second is listed even though First is also listed; the expected single "first" entry
        // shows First is not created twice.
        metadata.putString(Second.class.getName(), "androidx.startup");
        metadata.putString(First.class.getName(), "androidx.startup");
        // A different value means Loop is skipped; if it were picked up, its cycle would throw in
        // this first call.
        metadata.putString(Loop.class.getName(), "something else");
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        initializer.discoverInitializers(metadata);
        assertEquals(List.of("first", "second"), created);
        // initialized keeps each create result keyed by its class.
        assertEquals("second", initializer.initialized.get(Second.class));

        Bundle cycle = new Bundle();
        cycle.putString(Loop.class.getName(), "androidx.startup");
        // Loop needs Back and Back needs Loop, so discovery cannot order them and throws.
        assertThrows(StartupException.class,
                () -> new AppInitializer(RuntimeEnvironment.getApplication()).discoverInitializers(cycle));
    }
}
