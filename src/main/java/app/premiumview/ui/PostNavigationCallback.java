/*
 * Moves the post details screen to the next or previous post in the activity's postIds list. Each
 * step finds the current post's id in that list, stores its neighbour as currentPostId and shows
 * it. At either end it only shows a toast, and only when Logger.showToasts is set. A null or empty
 * list does nothing.
 */
package app.premiumview.ui;

import android.widget.Toast;

import app.premiumview.activities.PostDetailsActivity;

import androidx.appcompat.app.AppCompatActivity;

import util.Logger;

import navigation.NavigationHandler;

public final class PostNavigationCallback extends NavigationHandler {
    public final PostDetailsActivity activity;

    public PostNavigationCallback(PostDetailsActivity activity, AppCompatActivity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public final boolean showNext() {
        Logger.debug("PWV", "ShowNext:" + activity.currentPost.id);
        if (activity.postIds != null && activity.postIds.size() > 0) {
            // indexOf gives -1 when the current id is missing. Then -1 is below size minus one, so
            // the first post is shown. For example, with 3 ids it shows index 0.
            int index = activity.postIds.indexOf(activity.currentPost.id);
            if (index < activity.postIds.size() - 1) {
                activity.showPost(activity.currentPostId = activity.postIds.get(index + 1));
            } else {
                // This is reached only at the last position, where there is no next post to show.
                if (index == activity.postIds.size() - 1) {
                    if (Logger.showToasts) {
                        Toast.makeText(activity, "You are at the end", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // The method returns true in every case, including a null or empty list and the last post.
        return true;
    }

    @Override
    public final boolean showPrevious() {
        Logger.debug("PWV", "ShowPrev:" + activity.currentPost.id);
        if (activity.postIds != null && activity.postIds.size() > 0) {
            // A missing id gives -1 here, which fails both checks below, so nothing happens.
            int index = activity.postIds.indexOf(activity.currentPost.id);
            if (index > 0) {
                activity.showPost(activity.currentPostId = activity.postIds.get(index - 1));
            } else {
                if (index == 0) {
                    if (Logger.showToasts) {
                        Toast.makeText(activity, "You are at the start", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // As with showNext, the method returns true whether or not the post changed.
        return true;
    }
}
