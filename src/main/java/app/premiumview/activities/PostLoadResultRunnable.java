/*
 * Applies a post load result to PostDetailsActivity on behalf of the load callback. Success hands
 * over to onPostLoaded. Failure clears postId, shows the loading error and replaces the screen
 * with MainActivity.
 */
package app.premiumview.activities;

import android.content.Intent;
import android.view.View;

import util.Logger;

import hjs.android.app.R;

public final class PostLoadResultRunnable implements Runnable {
    public final PostDetailsActivity.PostLoadTask.LoadCallback parent;
    public final boolean success;

    public PostLoadResultRunnable(PostDetailsActivity.PostLoadTask.LoadCallback parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public final void run() {
        if(success) {
            parent.ownerTask.activity.onPostLoaded();
        } else {
            parent.ownerTask.activity.postId = 0;
            Logger.showMessage(parent.ownerTask.activity, R.string.error_post_loading);
            Intent intent = new Intent(parent.ownerTask.activity, MainActivity.class);
            parent.ownerTask.activity.startActivity(intent);
            parent.ownerTask.activity.finish();
        }
        // Runs on both paths, so the loading view is hidden as soon as any result arrives.
        parent.ownerTask.activity.loadingView.setVisibility(View.GONE);
    }
}
