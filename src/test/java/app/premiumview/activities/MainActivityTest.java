/*
 * Robolectric tests of MainActivity, each opening it through open with English preselected. They
 * cover back navigation and exit, the forced-update dialog driven by remote config, the menu
 * actions, the rating prompt, permission and file-chooser results, and the offline view. Tests
 * that change process-wide state (a system property, PwvUtils.hasConfigError, the security
 * manager) restore it in finally or try-with-resources blocks, so later tests start clean.
 */
package app.premiumview.activities;

import app.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;

import androidx.appcompat.app.AlertDialog;

import app.ExitTrap;
import app.premiumview.MyApp;
import app.premiumview.feed.WebViewFragment;
import app.premiumview.sync.PreferenceStore;
import app.premiumview.views.premiumwebview.PremiumWebView;

import com.google.firebase.analytics.FirebaseAnalytics;

import feedback.FeedbackDialog;

import hjs.android.app.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import remoteconfig.FetchCallable;
import remoteconfig.RemoteConfigSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets its own temporary folder for the remote values file, deleted afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The English start page, which MainActivity loads first when default_lang is "en".
     */
    private static final String START = "https://www.portal.example/android-english/";

    @Before
    public void setUp() {
        // With a language stored, MainActivity skips the language dialog and loads START.
        PreferenceStore.putString(context, "default_lang", "en");
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the queued main-looper tasks lets the first page's fragment attach and start
        // loading before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebViewFragment page(MainActivity activity) {
        // The pager's current fragment, the only page because one start address is configured.
        return (WebViewFragment) activity.pagerAdapter.currentFragment;
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        // Collects the names of all analytics events logged so far, in order.
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).events) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void backStepsThroughPagesShowsTheExitButtonAndAsksAtTheStart() {
        MainActivity activity = open();
        assertEquals(1, activity.pagerAdapter.getCount());
        WebViewFragment page = page(activity);
        assertEquals(START, shadowOf(page.webView).getLastLoadedUrl());
        // While online, the page uses the web view's default cache mode.
        assertEquals(WebSettings.LOAD_DEFAULT, page.webView.getSettings().getCacheMode());
        // Cleared first, so the checks below show that onRefresh itself reloads the page and
        // starts the spinner.
        page.swipe_refresh.setRefreshing(false);
        page.onRefresh();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertTrue(page.swipe_refresh.isRefreshing());
        View exit = activity.findViewById(R.id.exitFab);

        // With history to return to, back steps back in the web view instead of asking to leave.
        page.webView.loadUrl(START + "deeper");
        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        // Back also shows the exit button, which hides again after 1.5 s of main-looper time.
        assertEquals(View.VISIBLE, exit.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, exit.getVisibility());

        // Back at START, no goBack call is made and the exit dialog appears instead.
        page.webView.loadUrl(START);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.exit_app_text), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Clicking the exit button calls System.exit(1); the trap turns that into an exception the
        // test can catch.
        try (ExitTrap trap = new ExitTrap()) {
            ExitTrap.ExitException left = assertThrows(ExitTrap.ExitException.class, exit::performClick);
            assertEquals(1, left.status);
        }
    }

    /**
     * Waits for Firebase and a stored token. Then it writes the minimum version as remote JSON,
     * points the "remoteconfig.source" property at that file, fetches with no minimum interval,
     * activates the values and opens a fresh MainActivity.
     */
    private MainActivity openWithMinimumVersion(String minimum) throws Exception {
        Await.until(() -> MyApp.firebaseInitialized && PreferenceStore.getString(context, "token").length() > 0);
        File values = new File(folder.getRoot(), "remote.json");
        Files.write(values.toPath(), ("{\"MINIMUM_REQUIRED_VERSION\":" + minimum + "}").getBytes());
        System.setProperty("remoteconfig.source", values.getPath());
        try {
            assertTrue(new FetchCallable(MyApp.remoteConfig, new RemoteConfigSettings(new RemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0))).call());
        } finally {
            // Cleared in finally so later fetches use the usual source even if the fetch fails.
            System.clearProperty("remoteconfig.source");
        }
        MyApp.remoteConfig.activate();
        return open();
    }

    /**
     * Registers an activity under com.example.<app> that answers the intent, so startActivity
     * finds a handler for it.
     */
    private void resolve(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + app;
        info.activityInfo.name = "com.example." + app + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aNewerMinimumVersionForcesAnUpdate() throws Exception {
        // With a minimum of 1.9 no update dialog shows, while 2 brings one up; the test therefore
        // expects the installed version to be at least 1.9 and below 2.
        MainActivity current = openWithMinimumVersion("1.9");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        MainActivity activity = openWithMinimumVersion("2");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.update_msg), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // From here on, startActivity fails unless some activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web address has a handler, so accepting opens the store page there and finishes
        // the activity.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=hjs.android.app")), "browser");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://play.google.com/store/apps/details?id=hjs.android.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Once the market link resolves too, accepting uses it in preference to the web address.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hjs.android.app")), "store");
        MainActivity again = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=hjs.android.app", shadowOf(again).getNextStartedActivity().getDataString());

        // Declining finishes the activity; accepting and declining are each logged as an analytics
        // event.
        MainActivity rejected = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rejected.isFinishing());
        assertTrue(events().containsAll(List.of("force_update_accepted", "force_update_rejected")));
        // The first activity, opened under a minimum of 1.9, stays open throughout.
        assertFalse(current.isFinishing());
    }

    @Test
    public void aMinimumVersionFetchedOnOneStartForcesTheUpdateOnTheNext() throws Exception {
        // Raw JSON that gives the number 2 as the remote minimum.
        File values = new File(folder.getRoot(), "remote.json");
        Files.write(values.toPath(), "{\"MINIMUM_REQUIRED_VERSION\": 2}".getBytes());
        System.setProperty("remoteconfig.source", values.getPath());
        try {
            for (int start = 1; start <= 2; start++) {
                // Each pass builds a new MyApp on the test application's base context, makes it
                // its own application context and runs its startup.
                MyApp app = new MyApp() {
                    {
                        attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
                    }

                    @Override
                    public Context getApplicationContext() {
                        return this;
                    }
                };
                app.onCreate();
                // Submitting an empty task and waiting on it blocks until the remote-config
                // executor has run everything queued before it.
                MyApp.remoteConfig.executor.submit(() -> null).get();
            }
        } finally {
            System.clearProperty("remoteconfig.source");
        }
        // After two starts the minimum of 2 is active, so opening MainActivity shows the update
        // dialog.
        Await.until(() -> MyApp.firebaseInitialized);
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.update_msg), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void menuActionsOpenListsPagesRatingAndShare() {
        MainActivity activity = open();
        // The notifications action returns true and opens NotificationsActivity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification)));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The about action opens WebViewActivity with the about address and title as extras.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://www.site.example/about-us", about.getStringExtra("url"));
        assertEquals(context.getString(R.string.about), about.getStringExtra("title"));

        // A rating of 3 only shows the thanks toast; a rating of 5 closes the dialog and opens the
        // store link.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        FeedbackDialog rating = (FeedbackDialog) ShadowDialog.getLatestDialog();
        rating.ratingBar.setRating(3);
        rating.submitButton.performClick();
        assertEquals(context.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        rating = (FeedbackDialog) ShadowDialog.getLatestDialog();
        rating.ratingBar.setRating(5);
        rating.submitButton.performClick();
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=hjs.android.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // The share action wraps an ACTION_SEND intent carrying the current page address in a
        // chooser.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(START, share.getStringExtra(Intent.EXTRA_TEXT));

        // With the shared static flag set, the contact action shows the config error toast; the
        // finally block resets the flag for other tests.
        util.PwvUtils.hasConfigError = true;
        try {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact));
            assertEquals(context.getString(R.string.config_error), ShadowToast.getTextOfLatestToast());
        } finally {
            util.PwvUtils.hasConfigError = false;
        }

        // The exit action calls System.exit, which the trap catches.
        try (ExitTrap trap = new ExitTrap()) {
            assertThrows(ExitTrap.ExitException.class, () -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit)));
        }
    }

    @Test
    public void theRatingDialogAppearsOnTheConfiguredLaunch() {
        // Launches 1 to 10 show no rating dialog; the eleventh does.
        for (int launch = 1; launch <= 10; launch++) {
            open();
            assertFalse(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        }
        MainActivity eleventh = open();
        FeedbackDialog rating = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // A rating of 2 closes the dialog and starts nothing; pressing submit again with 5 on the
        // same dialog opens the store link.
        rating.ratingBar.setRating(2);
        rating.submitButton.performClick();
        assertFalse(rating.isShowing());
        assertNull(shadowOf(eleventh).getNextStartedActivity());
        rating.ratingBar.setRating(5);
        rating.submitButton.performClick();
        assertEquals("market://details?id=hjs.android.app", shadowOf(eleventh).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionAndChooserResultsReachTheWebView() {
        MainActivity activity = open();
        PremiumWebView webView = page(activity).webView;
        List<String> answers = new ArrayList<>();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Request code 1010 is location. The answer follows the first grant result and goes once
        // to the saved geolocation callback, with lastUrl as the origin. The callback is then
        // cleared, so the repeated result adds nothing.
        for (int granted : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            webView.geolocationCallback = (origin, allow, retain) -> answers.add(origin + " " + allow);
            webView.lastUrl = "https://www.portal.example";
            activity.onRequestPermissionsResult(1010, location, new int[]{granted, PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(1010, location, new int[]{granted, PackageManager.PERMISSION_DENIED});
            assertNull(webView.geolocationCallback);
        }
        assertEquals(List.of("https://www.portal.example true", "https://www.portal.example false"), answers);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Request code 1011 is storage: with both permissions granted, the pending download is
        // handed to DownloadManager once and cleared.
        webView.pendingDownload = new PremiumWebView.PendingDownload("https://www.portal.example/a.pdf", "agent", "", "application/pdf", 1L);
        activity.onRequestPermissionsResult(1011, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(webView.pendingDownload);
        assertEquals(1, shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        List<Object> chosen = new ArrayList<>();
        Uri file = Uri.parse("content://hjs.android.app.test/file.pdf");
        webView.filePathCallback = uris -> chosen.add(uris == null ? "none" : uris[0]);
        // Request code 1012 carries the file chooser result: OK passes the chosen URI, a cancel
        // passes null, and either way the callback is cleared.
        activity.onActivityResult(1012, Activity.RESULT_OK, new Intent().setData(file));
        assertNull(webView.filePathCallback);
        webView.filePathCallback = uris -> chosen.add(uris == null ? "none" : uris[0]);
        activity.onActivityResult(1012, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(file, "none"), chosen);
        assertNull(webView.filePathCallback);
    }

    @Test
    public void aPageThatFailsOfflineWithoutACopyShowsTheOfflineView() {
        // With no active network, the page loads with LOAD_CACHE_ELSE_NETWORK.
        shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = open();
        WebViewFragment page = page(activity);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.webView.getSettings().getCacheMode());
        android.webkit.WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Offline with the cache active, the page hides the
        // web view and says that no offline copy exists.
        client.onReceivedError(page.webView, -2, "net::ERR_INTERNET_DISCONNECTED", START);
        assertEquals(View.VISIBLE, page.no_result.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(context.getString(R.string.no_offline_data), page.offline_title.getText().toString());

        // With the cache inactive, the same error reports no internet instead.
        page.webView.cacheActive = false;
        client.onReceivedError(page.webView, -2, "net::ERR_INTERNET_DISCONNECTED", START);
        assertEquals(context.getString(R.string.no_internet), page.offline_title.getText().toString());
        assertEquals(View.VISIBLE, page.no_result.getVisibility());
    }
}
