// Stand-in for Firebase Messaging's topic store (not served): the queue of operations still to be
// done and, in the messaging preferences, the topics this device is subscribed to.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

public final class TopicsStore {
    /**
     * Memory only; the library keeps its pending topic queue in preferences.
     */
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    private final SharedPreferences preferences;

    public TopicsStore(Context context) {
        preferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public Set<String> getTopics() {
        return new HashSet<>(preferences.getStringSet("topics", new HashSet<String>()));
    }

    void setTopics(Set<String> topics) {
        preferences.edit().putStringSet("topics", topics).apply();
    }
}
