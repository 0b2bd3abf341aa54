/*
 * Implements PostsAdapter.ShareListener and keeps the PostListFragment it was given in a final
 * field.
 */
package app.premiumview.feed;

import app.ui.PostsAdapter;

/**
 * Adds no behaviour of its own; it only keeps the fragment.
 */
public final class PostShareListener implements PostsAdapter.ShareListener {

    public final PostListFragment fragment;

    public PostShareListener(final PostListFragment fragment) {
        this.fragment = fragment;
    }
}
