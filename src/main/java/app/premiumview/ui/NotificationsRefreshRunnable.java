/*
 * Task that turns on the pull-to-refresh spinner and then asks the notifications activity to
 * reload its list.
 */
package app.premiumview.ui;

import app.premiumview.activities.NotificationsActivity;

public final class NotificationsRefreshRunnable implements Runnable {
    public final NotificationsActivity activity;

    public NotificationsRefreshRunnable(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The spinner is set before loading starts, so it shows while loadNotifications runs.
        activity.swipeRefreshLayout.setRefreshing(true);
        activity.loadNotifications();
    }

}
