package app.premiumview.feed;

import androidx.emoji2.text.m_2;
import androidx.emoji2.text.n_2;

import callbacks.OnResultListener;

import g6.a_2;
import g6.h_2;
import g6.i_2;
import g6.j_2;
import g6.z_2;

import j9.n0_2;
import j9.o0_2;
import j9.q0_2;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import util.Logger;

/**
 * One class serves three roles, and target's type depends on the entry point. It is a
 * PostListFragment for onResult, a CountDownLatch for e and a String sender ID for f. A mismatch
 * throws ClassCastException.
 */
public final class FeedLoadCallback implements OnResultListener, a_2, h_2 {

    public final Object target;

    public FeedLoadCallback(final Object target) {
        this.target = target;
    }

    @Override
    public void onResult(final Serializable data, final boolean success) {
        final PostListFragment fragment = (PostListFragment) target;
        if (success) {
            fragment.loadPosts();
        } else {
            Logger.log("PWV", "No Updates or Api Call Failed!! " + fragment.title);
            fragment.activity.runOnUiThread(new m_2(1, fragment));
        }
        // Runs on success and failure alike.
        fragment.activity.runOnUiThread(new n_2(2, fragment));
    }

    @Override
    public Object e(final i_2 task) {
        ((CountDownLatch) target).countDown();
        return null;
    }

    @Override
    public i_2 f(Object token) {
        final String senderId = (String) target;
        final q0_2 client = (q0_2) token;
        final n0_2 request = new n0_2("S", senderId);
        final o0_2 store = client.h;
        synchronized (store) {
            store.b.a(request.c);
        }
        final j_2 source = new j_2<>();
        client.a(request, source);
        final z_2 task = source.a;
        client.h();
        return task;
    }
}
