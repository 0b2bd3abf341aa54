/*
 * Routes completion events back to whoever waits on them. A finished feed fetch either reloads a
 * PostListFragment or resets its refresh state, and the fragment's progress dialog is closed in
 * both cases. A finished task counts down a latch. A successful token result becomes a queued
 * topic operation, and the task for that operation is returned.
 */
package app.premiumview.feed;


import callbacks.OnResultListener;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.TopicOperation;
import com.google.firebase.messaging.TopicsStore;
import com.google.firebase.messaging.TopicsSubscriber;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import util.Logger;

/**
 * One class serves three roles, and target's type depends on the entry point. It is a
 * PostListFragment for onResult, a CountDownLatch for then(Task) and a String sender ID for
 * then(Object). A mismatch
 * throws ClassCastException.
 */
public final class FeedLoadCallback implements OnResultListener, Continuation, SuccessContinuation {

    public final Object target;

    public FeedLoadCallback(final Object target) {
        this.target = target;
    }

    @Override
    public void onResult(final Serializable data, final boolean success) {
        final PostListFragment fragment = (PostListFragment) target;
        // On success loadPosts re-reads the database on the disk executor; on failure the spinner
        // and empty view are reset through runOnUiThread because they are view changes.
        if (success) {
            fragment.loadPosts();
        } else {
            Logger.log("PWV", "No Updates or Api Call Failed!! " + fragment.title);
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.swipeRefresh.setRefreshing(false);
                    fragment.updateEmptyView();
                }
            });
        }
        // Runs for both outcomes, so the blocking dialog that fetchPosts shows for an empty list
        // is closed whatever the result.
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public Object then(final Task task) {
        ((CountDownLatch) target).countDown();
        // The continuation's result is null; its only effect is releasing one latch count.
        return null;
    }

    @Override
    public Task then(Object token) {
        final String senderId = (String) target;
        final TopicsSubscriber client = (TopicsSubscriber) token;
        // Builds operation "S" for the sender ID and appends its serialized form to the store's
        // queue while holding the store object's own lock.
        final TopicOperation request = new TopicOperation("S", senderId);
        final TopicsStore store = client.store;
        synchronized (store) {
            store.queue.add(request.serialized);
        }
        final TaskCompletionSource source = new TaskCompletionSource<>();
        // The request is registered with its completion source before syncTopicsIfNeeded runs, and
        // the task taken from that source is what the caller receives.
        client.addToPendingOperations(request, source);
        final Task task = source.getTask();
        client.syncTopicsIfNeeded();
        return task;
    }
}
