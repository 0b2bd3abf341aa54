package app.premiumview.ui;

import app.premiumview.activities.MainActivity;

import dialog.ConfirmDialog;

/**
 * Dialog callback that holds MainActivity. It adds no methods of its own.
 */
public final class ActivityHolderListener implements ConfirmDialog.Builder.DialogCallback {
    public final MainActivity activity;

    public ActivityHolderListener(MainActivity activity) {
        this.activity = activity;
    }
}
