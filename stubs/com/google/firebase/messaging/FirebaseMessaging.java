// Stand-in for Firebase Messaging (not served). The token is made once and kept on this device;
// topic subscriptions go through the subscriber; at start-up the notification delegation is set
// up on a worker thread.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.premiumview.feed.BackgroundTask;
import app.premiumview.feed.FeedLoadCallback;

import firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Task<TopicsSubscriber> topicsSubscriberTask;

    private FirebaseMessaging(Context context) {
        this.context = context;
        topicsSubscriberTask = Tasks.forResult(new TopicsSubscriber(context));
        executor.execute(new BackgroundTask(1, this));
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || instance.context != FirebaseApp.getInstance().context) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().context);
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() {
                SharedPreferences preferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
                String token = preferences.getString("token", null);
                if (token == null) {
                    // A random UUID is the token here; the library fetches its registration token
                    // from the FCM servers.
                    token = UUID.randomUUID().toString();
                    preferences.edit().putString("token", token).apply();
                }
                return token;
            }
        });
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicsSubscriberTask.onSuccessTask(executor, new FeedLoadCallback(topic));
    }
}
