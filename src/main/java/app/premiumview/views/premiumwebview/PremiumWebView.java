/*
 * Extends WebView with JavaScript, DOM storage and multiple windows turned on, and installs
 * PremiumWebViewClient, the inner ChromeClient and itself as download listener. Links of some
 * schemes map to handlers in schemeHandlers. The first non-javascript URL loaded is kept as
 * initialUrl, which getCurrentUrl and ExternalLinks rely on. Permission requests and chooser
 * activities are started on the activity from setActivity, and the callback or download waiting on
 * the answer is kept in a field. Events go to the optional WebViewListener, each call guarded by a
 * null check.
 */
package app.premiumview.views.premiumwebview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.webview.WebViewListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import network.NetworkUtils;

import x2.CacheConfig;
import x2.CacheConfigHolder;

/**
 * The app's web view: it routes links through PremiumWebViewClient and the scheme handlers,
 * serves cacheable resources from its own cache, shows full-screen video, answers file, location
 * and download requests, and reports all of it to its listener.
 */
public class PremiumWebView extends WebView implements DownloadListener {

    /**
     * The three request codes differ so the hosting activity can tell location, storage and file
     * chooser results apart.
     */
    public static final int GEOLOCATION_REQUEST_CODE = 1010;
    public static final int STORAGE_REQUEST_CODE = 1011;
    public static final int FILE_CHOOSER_REQUEST_CODE = 1012;

    /** The spinner of popup windows, shared by all views. */
    public static ProgressDialog progressDialog;

    /**
     * Keyed by the bare scheme name, without the colon.
     */
    public final Map<String, SchemeHandler> schemeHandlers = new HashMap<>();
    public final List<String> backStack = new ArrayList<>();

    public WebViewListener pageListener;
    public Activity activity;
    public Fragment fragment;
    public FrameLayout fullScreenView;
    public Dialog popupDialog;
    public String js2Inject;
    public String css2Inject;
    public String initialUrl;
    public boolean cacheEnabled = true;
    /**
     * True only while handleCache has switched the view to cache-first loading.
     */
    public boolean cacheActive = false;

    /**
     * Holds the file chooser callback until onActivityResult answers it; at most one is pending.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;
    public GeolocationPermissions.Callback geolocationCallback;
    public String lastUrl;
    /**
     * Set only when a download is held back for lack of storage permission.
     */
    public PendingDownload pendingDownload;

    /** Handles the links of one URL scheme; true when the view must not load the link itself. */
    public interface SchemeHandler {
        boolean handleUrl(PremiumWebView webView, String url);
    }

    /** A download that waits for the storage permission, with DownloadListener's arguments. */
    public static final class PendingDownload {
        public final String url;
        public final String title;
        public final String encoding;
        public final String mimeType;
        public final long timestamp;

        public PendingDownload(String url, String title, String encoding, String mimeType, long timestamp) {
            this.url = url;
            this.title = title;
            this.encoding = encoding;
            this.mimeType = mimeType;
            this.timestamp = timestamp;
        }
    }

    public PremiumWebView(Context context) {
        this(context, null);
    }

    public PremiumWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Needed for WebView to call onCreateWindow, which opens popups in a dialog.
        settings.setSupportMultipleWindows(true);
        // Runs in every constructor, before any method here reads CacheConfigHolder's config.
        CacheConfigHolder.getInstance().init(context);
        // Each view gets its own handler instances, most bound to this view; the intent handler
        // takes none.
        schemeHandlers.put("tel", new DialUrlHandler(this));
        schemeHandlers.put("intent", new IntentUriHandler());
        schemeHandlers.put("mailto", new SafeViewUrlHandler(this));
        schemeHandlers.put("sms", new ViewUrlReloadHandler(this));
        schemeHandlers.put("whatsapp", new SafeViewUrlHandler(this));
        schemeHandlers.put("market", new SafeViewUrlFallbackHandler(this));
        setWebViewClient(new PremiumWebViewClient(this));
        setWebChromeClient(new ChromeClient());
        setDownloadListener(this);
    }

    public void setListener(WebViewListener listener) {
        this.pageListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFullScreenView(FrameLayout fullScreenView) {
        this.fullScreenView = fullScreenView;
    }

    public void setJs2Inject(String js) {
        this.js2Inject = js;
    }

    public void setCss2Inject(String css) {
        this.css2Inject = css;
    }

    public void setExcludeDomainsFromCache(String[] domains) {
        // The domains go into the shared holder's config, so they apply to every view and
        // accumulate across calls; none are removed here.
        CacheConfigHolder.getInstance().config.hostFilter.excludedDomains.addAll(Arrays.asList(domains));
    }

    @Override
    public void loadUrl(String url) {
        // Only the first real page is kept, so javascript: URLs, such as the one injectCss loads,
        // never replace it.
        if (initialUrl == null && !url.startsWith("javascript:")) {
            initialUrl = url;
        }
        super.loadUrl(url);
    }

    /** Adds the CSS to the page as a style element. */
    public void injectCss(String css) {
        // Base64 without line wrapping fits in the single-quoted JavaScript string whatever quotes
        // or newlines the CSS holds; window.atob decodes it in the page.
        loadUrl("javascript:(function() {var style = document.createElement('style');style.innerHTML = window.atob('"
                + Base64.encodeToString(css.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "');document.head.appendChild(style);})()");
    }

    public void useDefaultCacheMode() {
        // Pairs with handleCache: restores normal network loading and clears cacheActive.
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        cacheActive = false;
    }

    /** Offline, the next page comes from the cache where it has a copy. */
    public void handleCache(String url) {
        // Online the mode is left unchanged, so a cache-first mode set earlier stays until
        // useDefaultCacheMode runs.
        if (!isNetworkAvailable()) {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            cacheActive = true;
        }
    }

    /** Whether the resource cache holds a copy of the address. */
    public boolean hasCachedLength(String url) {
        CacheConfig config = CacheConfigHolder.getInstance().config;
        try {
            // Walks every URL in the HTTP client's cache and compares exact strings, so a URL
            // differing only in case or a trailing slash does not match; any exception while
            // reading the cache gives false.
            Iterator<String> urls = config.httpClient.cache().urls();
            while (urls.hasNext()) {
                if (urls.next().equals(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(getContext());
    }

    public String getCurrentUrl() {
        String url = getUrl();
        // Before the WebView reports a URL, the first address passed to loadUrl is returned
        // instead.
        return url != null ? url : initialUrl;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll is forwarded after the WebView has handled it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageListener != null) {
            pageListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Answers a pending file chooser with the result of the chooser activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; the pending chooser gets the parsed result, which is null
        // when the chooser was cancelled, and is then cleared so it is answered only once.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Both storage permissions must be granted; if either is missing the download is kept, the
        // permissions are requested, and nothing is enqueued now.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pendingDownload = new PendingDownload(url, userAgent, contentDisposition, mimeType, contentLength);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            return;
        }
        // Guessed from the URL, the Content-Disposition header and the MIME type, and used both as
        // the notification title and as the file name in the public Downloads folder.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The WebView's user agent is sent so the server sees the same client; the notification
        // shows during the download and after it completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("User-Agent", userAgent)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The listener is told only after DownloadManager has queued the request.
        if (pageListener != null) {
            pageListener.onDownloadStarted();
        }
    }

    public boolean hasPermissions(String... permissions) {
        // True only when every given permission is granted; with no arguments it returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reports progress, title and full-screen video, and asks for files and location. */
    public final class ChromeClient extends WebChromeClient {
        /**
         * An inner class, so it uses the outer view's listener, full-screen container, activity
         * and pending callbacks; customView is non-null exactly while a full-screen view is shown.
         */
        public View customView;
        public CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pageListener != null) {
                pageListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (pageListener != null) {
                // The title itself is not passed on.
                pageListener.onTitleReceived();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Without a container, full screen is declined at once by telling the WebView the
            // custom view is already hidden.
            if (fullScreenView == null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            fullScreenView.addView(view);
            fullScreenView.setVisibility(View.VISIBLE);
            if (pageListener != null) {
                pageListener.onFullscreenChanged(true);
            }
        }

        @Override
        public void onHideCustomView() {
            // A hide with no view shown is ignored, so repeated hides do nothing.
            if (customView == null) {
                return;
            }
            fullScreenView.removeView(customView);
            fullScreenView.setVisibility(View.GONE);
            customView = null;
            // The WebView is told only after the view has left the container.
            customViewCallback.onCustomViewHidden();
            if (pageListener != null) {
                pageListener.onFullscreenChanged(false);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (filePathCallback != null) {
                // A chooser still waiting is answered with null first, so each callback receives
                // exactly one answer.
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
            // Returning true tells the WebView the app will answer the callback.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Either fine or coarse location is enough; the origin is allowed, and false means the
            // grant is not remembered.
            if (hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    || hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                callback.invoke(origin, true, false);
                return;
            }
            // Otherwise the callback and origin are stored and left unanswered here while the
            // permission request is out.
            geolocationCallback = callback;
            lastUrl = origin;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, GEOLOCATION_REQUEST_CODE);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A popup is a new PremiumWebView with its own clients and handlers; it gets the
            // activity but no listener or full-screen container, so full-screen requests inside it
            // are declined.
            PremiumWebView popup = new PremiumWebView(getContext());
            popup.setActivity(activity);
            popup.popupDialog = new Dialog(activity);
            popup.popupDialog.setContentView(popup);
            ((WebViewTransport) resultMsg.obj).setWebView(popup);
            resultMsg.sendToTarget();
            popup.popupDialog.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The window is a view made by onCreateWindow above, so the cast holds and its dialog
            // is closed.
            if (((PremiumWebView) window).popupDialog != null) {
                ((PremiumWebView) window).popupDialog.dismiss();
            }
        }
    }
}
