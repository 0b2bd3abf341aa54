/*
 * Handles the feedback dialog's threshold-failed event. It closes the dialog, then shows a short
 * thanks_for_feedback toast built with the activity's application context and string resource.
 */
package app.premiumview.ui;

import android.widget.Toast;

import app.premiumview.activities.MainActivity;

import feedback.FeedbackDialog;

import hjs.android.app.R;

public final class FeedbackSentListener implements FeedbackDialog.Builder.ThresholdFailedListener {
    public final MainActivity activity;

    public FeedbackSentListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThresholdFailed(FeedbackDialog dialog) {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.thanks_for_feedback), Toast.LENGTH_SHORT).show();
    }
}
