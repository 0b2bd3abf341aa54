/*
 * Runs on the disk executor after PostFetchCallback has parsed a response. It inserts the posts
 * for the callback's source and tells the listener whether any arrived. It then saves the newest
 * modified date in the database as the source's last-modified preference, which PostFetcher and
 * PostFetchCallback read.
 */
package app.premiumview.sync;

import app.premiumview.model.Post;

import app.premiumview.db.AppDatabase;

import common.CacheKeys;
import util.Logger;

import java.util.List;

@SuppressWarnings("ALL")
public final class PostSaveTask implements Runnable {
    public final PostFetchCallback callback;
    public final List posts;

    public PostSaveTask(PostFetchCallback callback, List posts) {
        this.callback = callback;
        this.posts = posts;
    }

    @Override
    public final void run() {
        List<Post> newPosts = this.posts;
        if (newPosts.size() > 0) {
            AppDatabase.insertPosts(this.callback.context, this.callback.sourceName, newPosts);
            if (this.callback.listener != null) {
                this.callback.listener.onResult(null, true);
            }
        } else if (this.callback.listener != null) {
            this.callback.listener.onResult(null, false);
        }

        // insertPosts may already have initialized the database. This check covers the empty-list
        // case, where nothing was inserted.
        if (AppDatabase.instance == null) {
            AppDatabase.init(this.callback.context);
        }
        String lastModifiedDate = AppDatabase.instance.postDao().findLastModified(this.callback.sourceName);
        if (lastModifiedDate == null) {
            // A source with no stored posts saves an empty string, which PostFetcher treats as
            // having no date.
            lastModifiedDate = "";
        }
        Logger.log("PWV", "Saved lastModifiedDate " + lastModifiedDate);
        PreferenceStore.putString(this.callback.context, "lastModifiedDate" + CacheKeys.keySuffix(this.callback.sourceName), lastModifiedDate);
    }
}
