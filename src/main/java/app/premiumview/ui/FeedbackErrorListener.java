package app.premiumview.ui;

import app.premiumview.activities.MainActivity;

import dialog.ConfirmDialog;

import log.Logger;

public final class FeedbackErrorListener implements ConfirmDialog.Builder.FeedbackCancelCallback {
    public final MainActivity activity;

    public FeedbackErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFeedbackFailed(ConfirmDialog dialog) {
        // The dialog is dismissed first, because throw null always raises a NullPointerException.
        dialog.dismiss();
        Logger.fail();
        throw null;
    }
}
