/*
 * Applies the result of a post delete request to PostDetailsActivity, which it reaches through the
 * callback's deleteTask.ownerTask.activity chain. A successful result only writes a log line. A
 * failure with no error removes the post from the local database and returns to MainActivity.
 * Every outcome hides the loading view.
 */
package app.premiumview.activities;

import android.content.Intent;
import android.view.View;

import app.premiumview.db.AppDatabase;

import util.Logger;

import hjs.android.app.R;

import java.io.Serializable;

public final class PostDeleteRunnable implements Runnable {
    public final PostDetailsActivity.PostLoadTask.DeleteTask.DeleteCallback parent;
    public final Object error;
    public final boolean success;

    /**
     * The error is stored as Object, but the constructor only accepts Serializable values.
     */
    public PostDeleteRunnable(PostDetailsActivity.PostLoadTask.DeleteTask.DeleteCallback parent, boolean success, Serializable error) {
        this.parent = parent;
        this.success = success;
        this.error = error;
    }


    @Override
    public final void run() {
        if (success) {
            Logger.log("PWV", "Article ID " + parent.deleteTask.ownerTask.activity.postId + " exists, not deleted from WP DB!!");
        } else if (error == null) {
            // Initialises the shared database from the activity when nothing has done so yet, so
            // the DAO call below always has an instance.
            if (AppDatabase.instance == null)
                AppDatabase.init(parent.deleteTask.ownerTask.activity);
            // Passes the loaded post's id first and its source second, so the post object must
            // still be set on the activity when this runs.
            AppDatabase.instance
                            .postDao().deleteBySourceAndId(parent.deleteTask.ownerTask.activity.post.id,
                                    parent.deleteTask.ownerTask.activity.post.source);

            parent.deleteTask.ownerTask.activity.postId = 0;
            Logger.showMessage(parent.deleteTask.ownerTask.activity, R.string.error_post_loading);
            Intent intent = new Intent(parent.deleteTask.ownerTask.activity, MainActivity.class);
            parent.deleteTask.ownerTask.activity.startActivity(intent);
            parent.deleteTask.ownerTask.activity.finish();
        }
        parent.deleteTask.ownerTask.activity.loadingView.setVisibility(View.GONE);
    }
}
