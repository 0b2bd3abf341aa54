/*
 * Feedback dialog callback that only stores the main activity reference and adds no behaviour of
 * its own.
 */
package app.premiumview.ui;

import app.premiumview.activities.MainActivity;

import feedback.FeedbackDialog;

public final class ActivityHolderListener implements FeedbackDialog.Builder.DialogCallback {
    public final MainActivity activity;

    public ActivityHolderListener(MainActivity activity) {
        this.activity = activity;
    }
}
