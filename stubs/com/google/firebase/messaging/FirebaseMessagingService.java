// Stand-in for Firebase Messaging's service (not served): an intent that carries a message's
// extras is turned into a RemoteMessage and handed to onMessageReceived on a worker thread, and
// the service waits for it before stopping, as the platform's delivery does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.premiumview.feed.FeedLoadCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Any intent with extras is taken as a message; the library acts only on its own messaging
        // actions.
        if (intent != null && intent.getExtras() != null) {
            Task<Void> task = Tasks.call(executor, new Callable<Void>() {
                @Override
                public Void call() {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                    return null;
                }
            });
            CountDownLatch latch = new CountDownLatch(1);
            task.continueWith(Runnable::run, new FeedLoadCallback(latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
