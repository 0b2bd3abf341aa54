/*
 * Finds the launcher activity in the manifest, starts it, and brings up MainActivity with the
 * intent it started next. It then lets the main looper run before reading the screen: one line per
 * activity, the page URL when the current pager fragment is a WebViewFragment, and the items of a
 * list dialog when one is showing.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.premiumview.activities.MainActivity;
import app.premiumview.feed.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in its host, Robolectric: MyApp boots, the launcher's activity starts and hands
 * over, and the main screen is printed. Not one of the tests: README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        // setPackage keeps the query to this app's own launcher entries; get(0) throws when the
        // manifest has none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The launcher class is known only by name, hence Class.forName; setup takes the activity
        // through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        print("Launched", splash);
        // The intent the splash passed to startActivity, which MainActivity then receives as its
        // own.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks posted to the main looper during start-up, so fragments, page loads and
        // dialogs exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("Showing", main);
        Fragment page = main.pagerAdapter.currentFragment;
        if (page instanceof WebViewFragment) {
            System.out.println("Page:     " + shadowOf(((WebViewFragment) page).webView).getLastLoadedUrl());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ListView list = ((AlertDialog) dialog).getListView();
            StringBuilder items = new StringBuilder();
            // A dialog without a list view skips the loop and prints "open"; items are joined by
            // commas, so two items A and B give "A, B".
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                items.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
            }
            System.out.println("Dialog:   " + (list != null ? "choose the language: " + items : "open"));
        }
    }

    /**
     * Prints the label, the simple class name and the title in quotes, plus " (finishing)" once
     * the activity has called finish.
     */
    private static void print(String what, Activity activity) {
        System.out.println(what + ":  " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
                + (activity.isFinishing() ? " (finishing)" : ""));
    }
}
