/*
 * Handles the feedback dialog's threshold-cleared event. It closes the dialog before calling
 * Logger.fail. The stored activity is not read in the handler.
 */
package app.premiumview.ui;

import app.premiumview.activities.MainActivity;

import feedback.FeedbackDialog;

import util.Logger;

public final class FeedbackErrorListener implements FeedbackDialog.Builder.ThresholdClearedListener {
    public final MainActivity activity;

    public FeedbackErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThresholdCleared(FeedbackDialog dialog) {
        dialog.dismiss();
        Logger.fail();
        throw null;
    }
}
