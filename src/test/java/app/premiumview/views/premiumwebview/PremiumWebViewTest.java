/*
 * Tests the WebViewClient and download handling of the PremiumWebView inside a WebViewActivity
 * opened on a portal URL. openPage builds the activity, runs pending main looper tasks so the page
 * setup finishes, and takes the view and its client from the shadow. Each test then calls client
 * callbacks directly and checks what follows: started activities, toasts, dialogs, the last loaded
 * URL, requests seen by a local TestServer, or DownloadManager requests. Links on the page's own
 * host stay in the WebView, and other hosts and schemes go to other apps.
 */
package app.premiumview.views.premiumwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import app.TestServer;
import app.premiumview.activities.WebViewActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumWebViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private WebViewActivity activity;
    private PremiumWebView webView;
    private WebViewClient client;

    @Before
    public void openPage() {
        // setup() runs the activity through create, start and resume with the portal URL as its
        // "url" extra.
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
                .putExtra("url", "https://www.portal.example/")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.webView;
        // The client is read back from the shadow, so tests call exactly the client the view
        // installed.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void linksAreRoutedByScheme() throws Exception {
        // true means the WebView does not load the link itself; tel: goes to the dialer with the
        // URI unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+911234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+911234", dial.getDataString());

        String intentUri = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        // The ResolveInfo is registered for the parsed intent plus CATEGORY_BROWSABLE, so the
        // client's launch resolves only if it builds an equal intent.
        Intent expected = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.scanner";
        info.activityInfo.name = "com.example.scanner.ScanActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(expected, info);
        assertTrue(client.shouldOverrideUrlLoading(webView, intentUri));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", scan.getDataString());
        assertEquals("com.example.scanner", scan.getPackage());

        // A link to another host leaves the app through ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/story"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/story", outside.getDataString());

        // The portal's own host returns false, so the WebView loads it and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.portal.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here startActivity throws when no activity resolves; none is registered for mailto,
        // sms or tel, so each link is still consumed (true) but shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String link : new String[]{"mailto:desk@portal.example", "sms:+911234", "tel:+911234"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
        }
        // Three toasts: none were shown earlier, since those launches resolved.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(context.getString(hjs.android.app.R.string.no_application), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPageListenerACacheMissIsRetriedAndAnOfflineLinkStops() {
        // With no listener, the client has to handle the error on its own.
        webView.setListener(null);
        // An ERR_CACHE_MISS error is answered by loading the failed URL again.
        client.onReceivedError(webView, -1, "net::ERR_CACHE_MISS", "https://www.portal.example/missed");
        assertEquals("https://www.portal.example/missed", shadowOf(webView).getLastLoadedUrl());
        // Removing the active network makes the device appear offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a same-host link still returns false and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.portal.example/uncached"));
    }

    @Test
    public void formResubmissionSendsTheChosenMessage() {
        List<Integer> sent = new ArrayList<>();
        // The callback records each message's what and returns true, marking it handled.
        Handler handler = new Handler(Looper.getMainLooper(), message -> sent.add(message.what));
        // what=1 is the dontResend message and what=2 the resend message.
        client.onFormResubmission(webView, Message.obtain(handler, 1), Message.obtain(handler, 2));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the message sent by the button click.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the resend message arrives; the dontResend message is never sent.
        assertEquals(List.of(2), sent);
    }

    @Test
    public void cacheableResourcesComeThroughTheCachedClient() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/style.css", 200, "text/css", "body{}").answer("/clip.mp4", 200, "video/mp4", "x");
            // The stylesheet is fetched by the client and returned with the server's content type
            // and body.
            WebResourceResponse response = client.shouldInterceptRequest(webView, request(server.url("/style.css")));
            assertNotNull(response);
            assertEquals("text/css", response.getMimeType());
            try (InputStream in = response.getData()) {
                assertEquals("body{}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The video gets null, leaving the WebView to load it itself.
            assertNull(client.shouldInterceptRequest(webView, request(server.url("/clip.mp4"))));

            // Excluding the server's host disables interception even for a stylesheet.
            webView.setExcludeDomainsFromCache(new String[]{"127.0.0.1"});
            assertNull(client.shouldInterceptRequest(webView, request(server.url("/style.css"))));
            // The server saw only the first stylesheet request, so neither the video nor the
            // excluded request was fetched by the client.
            assertEquals(List.of("/style.css"), server.requests);
        }
    }

    @Test
    public void downloadsStartWithStoragePermissionAndWaitWithout() {
        // With no storage permission, the download is parked in pendingDownload and a permission
        // request is made under STORAGE_REQUEST_CODE.
        webView.onDownloadStart("https://www.portal.example/file.pdf", "agent", "attachment; filename=file.pdf", "application/pdf", 10L);
        assertNotNull(webView.pendingDownload);
        assertEquals("https://www.portal.example/file.pdf", webView.pendingDownload.url);
        assertEquals(PremiumWebView.STORAGE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued while the permission is missing.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Once both storage permissions are granted, the same call queues one request and shows
        // the downloading toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        webView.onDownloadStart("https://www.portal.example/file.pdf", "agent", "attachment; filename=file.pdf", "application/pdf", 10L);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(context.getString(hjs.android.app.R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A minimal subresource GET: not main frame, no redirect, no gesture, and an empty header map
     * that the caller may fill.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            private final Map<String, String> headers = new HashMap<>();

            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }
}
