/*
 * Click handler for the notifications adapter that only keeps a reference to the notifications
 * activity and declares no methods of its own.
 */
package app.premiumview.ui;

import app.ui.NotificationsAdapter;

import app.premiumview.activities.NotificationsActivity;

public final class NotificationsCallback implements NotificationsAdapter.ClickHandler {

    public final NotificationsActivity activity;

    public NotificationsCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

}
