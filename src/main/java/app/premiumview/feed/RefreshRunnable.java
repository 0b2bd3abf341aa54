/*
 * Shows a PostListFragment's refresh spinner and calls fetchPosts only when fetchFromServer is
 * true; otherwise a completed database load stops the spinner.
 */
package app.premiumview.feed;

import util.Logger;

public final class RefreshRunnable implements Runnable {

    public final PostListFragment fragment;

    public RefreshRunnable(final PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
        if (fragment.fetchFromServer) {
            Logger.log("PWV", "fetchDataFromServer is - " + fragment.fetchFromServer);
            fragment.fetchPosts();
        }
    }
}
