/*
 * Robolectric tests of app start: what MyApp sets up before any screen, the hand-off from the
 * splash screen, the first-run language choice, and analytics that wait for Firebase to be ready.
 * The tests read Firebase state, such as subscribed topics and logged events, directly.
 */
package app.premiumview;

import app.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.premiumview.activities.MainActivity;
import app.premiumview.activities.SplashScreen;
import app.premiumview.feed.WebViewFragment;
import app.premiumview.sync.PreferenceStore;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.TopicsStore;

import config.AppConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric creates the application before each test, so MyApp's startup has already run when a
 * test begins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAppStartsFirebaseAndTheSplashHandsOverToTheMainScreen() throws Exception {
        // The language codes in the order they were added, which is also the order the language
        // dialog lists them.
        assertEquals(List.of("en", "hn", "mr", "hvp"), List.copyOf(AppConfig.languages.keySet()));
        assertEquals("ANDROID_HJS_HINDI", AppConfig.languages.get("hn").get("channel"));
        // Before any fetch, the remote minimum version defaults to "0".
        assertEquals("0", MyApp.remoteConfig.configStore.defaults.configs.getString("MINIMUM_REQUIRED_VERSION"));
        // Waits, for up to 5 seconds, until a token longer than 10 characters has been stored.
        Await.until(() -> PreferenceStore.getString(context, "token").length() > 10);
        assertTrue(MyApp.firebaseInitialized);
        // After that, the app-wide topic must be subscribed.
        Await.until(() -> new TopicsStore(context).getTopics().contains("ANDROID_HJS_APP"));

        // setup takes the splash screen through create, start and resume; it must launch
        // MainActivity and finish itself.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theFirstRunAsksForTheLanguageAndShowsItsStartPage() throws Exception {
        // No default_lang is stored in this test, so MainActivity shows the language dialog once
        // the main looper runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 1 is Hindi because "hn" is the second language code.
        assertEquals("हिन्दी (Hindi)", dialog.getListView().getAdapter().getItem(1));
        // Tapping it runs LanguagePicker's click handler, which stores "hn", subscribes to the
        // Hindi channel and relaunches the activity.
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hn", PreferenceStore.getString(context, "default_lang"));
        Await.until(() -> new TopicsStore(context).getTopics().contains("ANDROID_HJS_HINDI"));
        assertTrue(controller.get().isFinishing());
        // The relaunch intent builds a new MainActivity, whose first page must load the Hindi
        // start page.
        Intent again = shadowOf(controller.get()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) activity.pagerAdapter.currentFragment;
        assertEquals("https://www.portal.example/android-hindi/", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void analyticsWaitForFirebaseAndNormalizeEventNames() throws Exception {
        Await.until(() -> MyApp.firebaseInitialized);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // Cleared so that only events from this test are checked.
        analytics.events.clear();
        // A failed token task marks Firebase as not initialized, and an event logged in that state
        // is dropped rather than kept.
        new TokenRegistrationListener().onComplete(Tasks.forException(new IllegalStateException("no token")));
        assertFalse(MyApp.firebaseInitialized);
        MyApp.logAnalyticsEvent(null, "Dropped Event");
        assertTrue(analytics.events.isEmpty());

        // A successful token task marks it initialized again.
        new TokenRegistrationListener().onComplete(Tasks.forResult("token-1"));
        assertTrue(MyApp.firebaseInitialized);
        MyApp.logAnalyticsEvent(null, "Sign-In Page");
        // The name is lower-cased and its spaces and hyphens become underscores: "Sign-In Page"
        // becomes "sign_in_page".
        assertEquals("sign_in_page", analytics.events.get(0).name);
    }
}
