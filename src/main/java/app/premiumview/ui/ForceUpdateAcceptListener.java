package app.premiumview.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.premiumview.MyApp;
import app.premiumview.activities.MainActivity;

public final class ForceUpdateAcceptListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ForceUpdateAcceptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity1 = this.activity;
        // The market: scheme opens the store app directly on this package's page.
        Uri uri = Uri.parse("market://details?id=" + activity1.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);

        try {
            activity1.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity1.startActivity(
                    new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity1.getPackageName())
                    )
            );
        }

        // This runs whichever store link opened, so acceptance is logged before the activity
        // finishes.
        MyApp.logAnalyticsEvent(
                null,
                MyApp.normalizeName("force_update_accepted")
        );
        activity1.finish();
    }
}
