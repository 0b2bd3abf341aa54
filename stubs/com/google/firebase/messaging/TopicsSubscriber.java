// Stand-in for Firebase Messaging's topic subscriber (not served): it carries out the queued
// operations, records the topics in the store and completes each operation's task.
package com.google.firebase.messaging;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TopicsSubscriber {
    public final TopicsStore store;
    private final Map<String, List<TaskCompletionSource<Void>>> pending = new HashMap<>();

    public TopicsSubscriber(Context context) {
        store = new TopicsStore(context);
    }

    public synchronized void addToPendingOperations(TopicOperation operation, TaskCompletionSource<Void> source) {
        List<TaskCompletionSource<Void>> sources = pending.get(operation.serialized);
        if (sources == null) {
            sources = new ArrayList<>();
            pending.put(operation.serialized, sources);
        }
        sources.add(source);
    }

    public void syncTopicsIfNeeded() {
        synchronized (store) {
            Set<String> topics = store.getTopics();
            String serialized;
            while ((serialized = store.queue.poll()) != null) {
                String[] parts = serialized.split("!", 2);
                // Any operation other than "S" unsubscribes, and nothing is sent, so operations
                // never fail; the library sends each to the FCM servers.
                if (parts[0].equals("S")) {
                    topics.add(parts[1]);
                } else {
                    topics.remove(parts[1]);
                }
                store.setTopics(topics);
                List<TaskCompletionSource<Void>> sources;
                synchronized (this) {
                    sources = pending.remove(serialized);
                }
                if (sources != null) {
                    for (TaskCompletionSource<Void> source : sources) {
                        source.trySetResult(null);
                    }
                }
            }
        }
    }
}
