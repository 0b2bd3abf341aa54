/*
 * Holds the three executors the app shares: a single-thread executor for disk work, a pool of
 * three threads for network work, and one that posts runnables to the main looper. getInstance
 * builds the shared instance lazily, so every caller gets the same executors.
 */
package app.postdata;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutors {

    public static final Object LOCK = new Object();
    public static volatile AppExecutors sInstance;
    public final Executor diskIO;
    public final Executor networkIO;
    public final Executor mainThread;

    public AppExecutors(ExecutorService diskIO, ExecutorService networkIO, MainThreadExecutor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // The first, unlocked check on the volatile field skips the lock once the instance
                // exists. This second check inside LOCK stops two threads that both saw null from
                // each building an instance.
                if (sInstance == null) {
                    sInstance = new AppExecutors(Executors.newSingleThreadExecutor(),
                            Executors.newFixedThreadPool(3),
                            new MainThreadExecutor());
                }
            }
        }
        return sInstance;
    }

    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
