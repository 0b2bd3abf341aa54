/*
 * Opens PostDetailsActivity for a tapped post, passing its ID together with the fragment's data
 * source, feed URL, the given title and the IDs of the posts currently listed.
 */
package app.premiumview.feed;

import android.content.Intent;


import app.premiumview.activities.PostDetailsActivity;
import app.premiumview.model.Post;

import app.ui.PostsAdapter;

public final class PostClickHandler implements PostsAdapter.PostClickListener {

    public final PostListFragment fragment;

    public PostClickHandler(final PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostClick(final Post post, String title) {
        Intent i = new Intent(fragment.context, PostDetailsActivity.class);
        i.putExtra("post_id", post.id);
        i.putExtra("data_source", fragment.dataSource);
        i.putExtra("FEED_URL", fragment.feedUrl);
        i.putExtra("title", title);
        // postIds holds the IDs in display order, because PostsDelivery refills it alongside
        // posts.
        i.putIntegerArrayListExtra("postids", fragment.postIds);
        fragment.requireActivity().startActivity(i);
    }
}
