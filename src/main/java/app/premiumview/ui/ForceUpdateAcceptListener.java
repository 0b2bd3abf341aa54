/*
 * Dialog button handler for accepting a forced update. It opens this app's store listing, logs a
 * force_update_accepted analytics event and then finishes the main activity, so the user leaves
 * the app.
 */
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
        // The package name comes from the running activity, so the listing always matches the
        // installed app id.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the market: URI, startActivity throws
            // ActivityNotFoundException and the same listing is opened as a web page instead.
            activity.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())
                    )
            );
        }

        MyApp.logAnalyticsEvent(
                null,
                MyApp.normalizeName("force_update_accepted")
        );
        // This line is reached after either launch path succeeds, so the activity closes once the
        // store or browser has been started.
        activity.finish();
    }
}
