/*
 * Replaces all stored posts for one source with the given list, then reports success. It runs on
 * the disk executor.
 */
package app.premiumview.sync;

import android.content.Context;

import app.premiumview.model.Post;

import app.premiumview.db.AppDatabase;

import java.util.List;

import callbacks.OnResultListener;

@SuppressWarnings("ALL")
public final class PostStoreTask implements Runnable {
    public final Context context;
    public final String sourceName;
    public final List posts;
    public final OnResultListener callback;

    public PostStoreTask(Context context, String sourceName, List posts, OnResultListener callback) {
        this.context = context;
        this.sourceName = sourceName;
        this.posts = posts;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (AppDatabase.instance == null) {
            AppDatabase.init(this.context);
        }
        // Deleting first means an empty list leaves the source with no posts, and the callback
        // still reports true.
        AppDatabase.instance.postDao().deleteBySource(this.sourceName);
        List<Post> newPosts = this.posts;
        if (newPosts.size() > 0) {
            AppDatabase.insertPosts(this.context, this.sourceName, newPosts);
        }

        if (this.callback != null) {
            this.callback.onResult(null, true);
        }
    }
}
