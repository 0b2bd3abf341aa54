/*
 * The package name is read from the passed activity. The web fallback runs only when startActivity
 * throws ActivityNotFoundException for the market link, so with no store app installed the page
 * opens in a browser.
 */
package app.premiumview.sync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Screen actions shared by the activities.
 */
public final class ActivityHelper {

    /** Opens the app's page in the store app, or on the store's web site when there is none. */
    public void launchStoreDialog(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
