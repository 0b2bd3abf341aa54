/*
 * Dialog button handler for declining a forced update. It logs a force_update_rejected analytics
 * event and finishes the main activity without opening any store page.
 */
package app.premiumview.ui;

import android.content.DialogInterface;

import app.premiumview.MyApp;
import app.premiumview.activities.MainActivity;

public final class ForceUpdateRejectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ForceUpdateRejectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MyApp.logAnalyticsEvent(
                null, MyApp.normalizeName("force_update_rejected")
        );
        this.activity.finish();
    }
}
