/*
 * Checks WebViewActivity's three ways of reaching a page: a url extra, a stored notification
 * looked up by os_id, and a retry after starting offline. Robolectric's ShadowWebView records
 * loads, reloads and the installed clients. The tests therefore call the WebViewClient and
 * WebChromeClient callbacks directly and read back what the activity did. Connectivity is faked
 * through the shadow ConnectivityManager, and notifications are seeded with a real
 * NotificationDatabase.
 */
package app.premiumview.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;

import app.postdata.NotificationDatabase;

import hjs.android.app.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import notification.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets up the activity and drains the main looper so loads posted during creation have already
     * happened.
     */
    private WebViewActivity open(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensThePageShowsTheTitleInjectsAfterLoadAndRefreshesOnPull() {
        String url = "https://www.portal.example/page";
        WebViewActivity activity = open(new Intent(context, WebViewActivity.class).putExtra("title", "Page").putExtra("url", url));
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("Page", activity.getSupportActionBar().getTitle().toString());

        // A finished page makes the activity run its injections: the script adds the in-app class,
        // and the CSS travels Base64-encoded with no line wrapping inside a javascript: URL, so
        // the encoded text must appear in the last load.
        web.getWebViewClient().onPageFinished(activity.webView, url);
        assertEquals("document.documentElement.classList.add(\"in-app\");", activity.webView.js2Inject.trim());
        String css = Base64.encodeToString(activity.webView.css2Inject.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:") && web.getLastLoadedUrl().contains(css));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // A link followed inside the page must not reload; only onRefresh reloads, and it turns
        // the refresh indicator back on after it was switched off.
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://www.portal.example/terms");
        assertEquals(0, web.getReloadInvocations());
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.onRefresh();
        assertEquals(1, web.getReloadInvocations());
        assertTrue(activity.swipeRefreshLayout.isRefreshing());

        // Showing a custom view hides the action bar, and hiding that view brings the bar back.
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onShowCustomView(new View(activity), () -> { });
        assertFalse(activity.getSupportActionBar().isShowing());
        chrome.onHideCustomView();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void offlineShowsTheOfflineViewAndEitherTapReloads() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity start offline, so it shows the disconnected
        // icon and the no_internet text and loads nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        String url = "https://www.portal.example/offline";
        WebViewActivity activity = open(new Intent(context, WebViewActivity.class).putExtra("url", url));
        assertEquals(View.VISIBLE, activity.noResultLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(R.drawable.ic_disconnected, shadowOf(activity.offlineIcon.getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(R.string.no_internet), activity.offlineTitle.getText().toString());
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(null, web.getLastLoadedUrl());

        // A tap on the icon retries after a delay; idling for 1500 ms runs that retry, and the
        // original url is loaded.
        activity.offlineIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(url, web.getLastLoadedUrl());
        // An error for the url hides the refresh layout, and the next page start shows the layout
        // and the web view again.
        web.getWebViewClient().onReceivedError(activity.webView, -2, "net::ERR_INTERNET_DISCONNECTED", url);
        assertEquals(View.GONE, activity.swipeRefreshLayout.getVisibility());
        web.getWebViewClient().onPageStarted(activity.webView, url, null);
        assertEquals(View.VISIBLE, activity.swipeRefreshLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // Loading a blank page first means the next check can only pass if the tap on the text
        // reloads the url.
        activity.webView.loadUrl("about:blank");
        activity.offlineText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void aStoredNotificationGivesThePageAndIsMarkedRead() {
        // Seeds a "custom" notification that has HTML content but no link, and a "url"
        // notification that has only a link.
        NotificationDatabase database = new NotificationDatabase(context);
        NotificationItem custom = new NotificationItem();
        custom.setUuid("custom-1");
        custom.setTitle("News");
        custom.setContent("<p>Hello</p>");
        custom.setContentType("custom");
        custom.setCreated_at(1L);
        database.insertNotification(custom);
        NotificationItem link = new NotificationItem();
        link.setUuid("url-1");
        link.setTitle("Link");
        link.setUrl("https://www.portal.example/news");
        link.setContentType("url");
        link.setCreated_at(2L);
        database.insertNotification(link);

        // Opened from a notification click, the custom item's HTML is loaded as data together with
        // the asset stylesheet, its title is shown, and its row is marked read = 1.
        WebViewActivity activity = open(new Intent(context, WebViewActivity.class).putExtra("os_id", "custom-1")
                .putExtra("notificationclick", true));
        assertEquals("News", activity.getSupportActionBar().getTitle().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<p>Hello</p>") && page.data.contains("file:///android_asset/main.css"));
        try (Cursor cursor = database.database.rawQuery("SELECT read FROM notification WHERE os_id = ?", new String[]{"custom-1"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
        // Going back from a screen opened by a notification click starts MainActivity and then
        // finishes.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Without the click flag, a url-type notification loads its stored link and shows its
        // title.
        WebViewActivity linked = open(new Intent(context, WebViewActivity.class).putExtra("os_id", "url-1"));
        assertEquals("Link", linked.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.portal.example/news", shadowOf(linked.webView).getLastLoadedUrl());
    }
}
