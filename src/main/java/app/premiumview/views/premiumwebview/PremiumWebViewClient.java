/*
 * Routes a PremiumWebView's page events, errors, resource requests and link clicks to the view's
 * state, listeners and scheme handlers. Link clicks pass through shouldOverrideUrlLoading, which
 * may hand the URL to a registered handler or an external app and may show the shared static
 * progress dialog that onPageFinished later dismisses. shouldInterceptRequest fetches resources
 * with cacheable extensions on allowed hosts through the configured OkHttp client, forcing cache
 * use when offline. onPageFinished records each finished URL, injects the configured script and
 * CSS, and restores the default cache mode when caching is active.
 */
package app.premiumview.views.premiumwebview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import c6.ExternalLinks;
import util.Logger;
import util.UrlUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import hjs.android.app.R;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import common.CacheKeys;

import x2.CacheConfig;
import x2.CacheConfigHolder;

import y2.UrlFilterRules;

import network.NetworkUtils;

public final class PremiumWebViewClient extends WebViewClient {

    public final PremiumWebView webView;

    public PremiumWebViewClient(PremiumWebView webView) {
        super();
        this.webView = webView;
    }

    @Override public final void onFormResubmission(WebView view, Message dontResend,
        Message resend) {
        // The dialog cannot be cancelled, so it closes only through a button: yes sends resend and
        // no sends dontResend, and the web view always gets one of its two messages.
        new AlertDialog.Builder(webView.getContext()).setTitle(view.getTitle())
            .setMessage(R.string.resend_message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes,
                new ResendPositiveListener(resend))
            .setNegativeButton(android.R.string.no,
                new ResendNegativeListener(dontResend))
            .create()
            .show();
    }

    @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.pageListener != null) {
            webView.pageListener.onPageStarted(url);
        }
    }

    @Override public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.log("CLICK", "onPageFinished - " + url);
        // The progress dialog is only created in shouldOverrideUrlLoading when popupDialog is set,
        // so it is dismissed under the same condition.
        if (webView.popupDialog != null &&
            PremiumWebView.progressDialog != null &&
            PremiumWebView.progressDialog.isShowing()) {
            PremiumWebView.progressDialog.dismiss();
        }
        webView.backStack.add(url);
        if (webView.js2Inject != null) {
            // The trimmed script is placed inside a single-quoted string literal and run by
            // appending a script node to the body; for example, js2Inject "init()" ends in
            // injectScript('init()'); })().
            webView.loadUrl("javascript:(function() { " + String.format(
                "function injectScript($code) {\n"
                    + "    var node = document.createElement('script');\n\n"
                    + "    node.type = 'text/javascript';\n"
                    + "    node.innerHTML = $code;\n\n"
                    + "    document.body.appendChild(node);\n"
                    + "}\n" + "\n"
                    + "injectScript('%1$s');", webView.js2Inject.trim())
                + " })()");
        }
        if (webView.css2Inject != null) {
            webView.injectCss(webView.css2Inject);
        }
        if (webView.pageListener != null) {
            webView.pageListener.onPageFinished(url);
        }
        if (webView.cacheActive) {
            webView.useDefaultCacheMode();
        }
    }

    /**
     * When an error occurs it is important to check if network is available to proceed accordly
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
        Logger.log("PWV",
            "Fragment : onPageError " + errorCode + " -- " + description + " -- ");
        // When the device is online and the error description matches net::ERR_CACHE_MISS
        // (ignoring case), the page is reported as failed and then loaded again from failingUrl.
        if (webView.isNetworkAvailable() && description
            .equalsIgnoreCase("net::ERR_CACHE_MISS")) {
            if (webView.pageListener != null) {
                webView.pageListener.onPageError();
            }
            webView.loadUrl(failingUrl);
        } else if (webView.pageListener != null) {
            // With caching active or the network up, the listener is told of a page error. Only
            // offline without cache reports no connection.
            if (webView.cacheActive) {
                webView.pageListener.onPageError();
            } else if (webView.isNetworkAvailable()) {
                webView.pageListener.onPageError();
            } else {
                Logger.log("PWV", "onReceivedError onNoConnection");
                webView.pageListener.onNoConnection();
            }
        }
    }

    /**
     * Allows us to intercept requests as they happen.
     * Lets us make requests ourselves.
     * We can also provide content to the request that we got from
     * the cache
     */
    @Override public final WebResourceResponse shouldInterceptRequest(WebView view,
        WebResourceRequest request) {
        Logger.log("URL1", webView.cacheEnabled + " - " + request.getUrl().toString());
        if (webView.cacheEnabled) {
            CacheConfig config = CacheConfigHolder.getInstance().config;
            // With no cache configuration, returning null lets the web view fetch the resource
            // itself.
            if (config == null) {
                return null;
            }
            String url = request.getUrl().toString();
            Map<String, String> requestHeaders = request.getRequestHeaders();
            Context context = config.context;
            //MODE_NO_CACHE leaves every request to the web view
            if (config.cacheMode == CacheKeys.MODE_NO_CACHE) {
                return null;
            }
            UrlFilterRules rules = config.filterRules;
            //only http(s) resources with a cacheable extension are intercepted
            boolean cacheable = false;
            // A URL passes only if it starts with http (which also covers https), its extension is
            // in neither no-cache list, and it is in one of the cache lists. The extension is
            // lowercased and trimmed for every list check except the default no-cache one; for
            // example, " PNG" is looked up as "png".
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                String extension = UrlUtils.getExtension(url);
                if (!TextUtils.isEmpty(extension)
                    && !UrlFilterRules.DEFAULT_NO_CACHE_EXTENSIONS.contains(extension)
                    && !rules.noCacheExtensions.contains(extension.toLowerCase().trim())) {
                    String normalized = extension.toLowerCase().trim();
                    cacheable = UrlFilterRules.DEFAULT_CACHE_EXTENSIONS.contains(normalized)
                        || rules.cacheExtensions.contains(normalized);
                }
            }
            if (!cacheable) {
                return null;
            }
            boolean hostAllowed = false;
            if (!TextUtils.isEmpty(url)) {
                try {
                    // An unparsable URL, or a host the filter rejects, leaves the request to the
                    // web view.
                    String host = new URL(url).getHost();
                    hostAllowed = config.hostFilter.isAllowed(host);
                } catch (Exception e) {
                    hostAllowed = false;
                }
            }
            if (!hostAllowed) {
                return null;
            }
            try {
                Request.Builder builder = new Request.Builder().url(url);
                String extension = UrlUtils.getExtension(url);
                //html pages carry the cache mode as a header
                if (!TextUtils.isEmpty(extension)
                    && (extension.toLowerCase().contains("html")
                    || extension.toLowerCase().contains("htm"))) {
                    // The cache mode's name travels with html and htm requests as a header.
                    requestHeaders.put("WebResourceInterceptor-Key-Cache",
                        CacheKeys.nameOf(config.cacheMode));
                }
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // Offline, OkHttp may answer only from its cache; a missing entry comes back as a
                // 504 response instead of going to the network.
                if (!NetworkUtils.isConnected(context)) {
                    builder.cacheControl(CacheControl.FORCE_CACHE);
                }
                Request cacheRequest = builder.build();
                Response response = FirebasePerfOkHttpClient.execute(
                    config.httpClient.newCall(cacheRequest));
                Log.d("CacheWebView",
                    response.cacheResponse() != null ? String.format("from cache: %s", url)
                        : String.format("from server: %s", url));
                String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(UrlUtils.getExtension(url));
                // The MIME type is looked up from the URL extension, so an unmapped extension
                // gives a null type; the body stream is handed over unread.
                WebResourceResponse webResponse = new WebResourceResponse(mimeType, "",
                    response.body().byteStream());
                // An offline 504 is what FORCE_CACHE yields when no entry exists; the response is
                // closed and the web view takes over the request, so its own error path runs.
                if (response.code() == 504 && !NetworkUtils.isConnected(context)) {
                    response.close();
                    return null;
                }
                String message = response.message();
                // WebResourceResponse rejects an empty reason phrase, so "OK" is used when the
                // server sent none; if the code or phrase is still rejected, the response is
                // closed and the request goes back to the web view.
                String reason = TextUtils.isEmpty(message) ? "OK" : message;
                try {
                    webResponse.setStatusCodeAndReasonPhrase(response.code(), reason);
                } catch (Exception e) {
                    response.close();
                    return null;
                }
                // setResponseHeaders takes one value per name, so OkHttp's multimap is flattened
                // first.
                webResponse.setResponseHeaders(
                    NetworkUtils.flattenHeaders(response.headers().toMultimap()));
                return webResponse;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @TargetApi(Build.VERSION_CODES.N) @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer API levels call this overload; it forwards the URL string so both paths share one
        // routing logic.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Use this to intercept links clicked and lets us modify what the views
     * will do with the links before them.
     */
    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        //confirm a network connection
        Logger.log("URL0", url);
        // Offline, a non-asset URL with no cached copy reports no connection and skips scheme
        // handling. It still reaches handleCache and the default loading below.
        boolean noConnection = false;
        if (!webView.isNetworkAvailable() && !url.startsWith("file:///android_asset")) {
            if (!webView.cacheActive || (webView.cacheActive && !webView.hasCachedLength(
                url))) {
                //inform user there is no connection
                Logger.log("PWV", "shouldOverrideUrlLoading onNoConnection");
                if (webView.pageListener != null) {
                    webView.pageListener.onNoConnection();
                }
                noConnection = true;
            }
        }
        if (!noConnection) {
            //lets deal with schemes..
            String scheme = Uri.parse(url).getScheme();
            // A registered handler that returns true consumes the URL. One returning false drops
            // to the default loading below, skipping the external link check.
            if (webView.schemeHandlers.containsKey(scheme)) {
                if (webView.schemeHandlers.get(scheme).handleUrl(webView, url)) {
                    return true;
                }
            } else if (ExternalLinks.isExternal(webView, url)) {
                // An external link closes any visible popup and opens in another app through
                // ACTION_VIEW; the web view does not load it.
                if (webView.popupDialog != null && webView.popupDialog.isShowing()) {
                    webView.popupDialog.dismiss();
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                webView.getContext().startActivity(i);
                return true;
            }
        }
        Logger.log("CLICK", "onLinkClicked - " + url);
        webView.handleCache(url);
        // Dismissing first keeps only one shared progress dialog on screen when clicks follow each
        // other.
        if (PremiumWebView.progressDialog != null &&
            PremiumWebView.progressDialog.isShowing()) {
            PremiumWebView.progressDialog.dismiss();
        }
        if (webView.popupDialog != null) {
            PremiumWebView.progressDialog = new ProgressDialog(webView.activity);
            PremiumWebView.progressDialog.setMessage(
                webView.activity.getString(R.string.loading));
            PremiumWebView.progressDialog.setIndeterminate(true);
            PremiumWebView.progressDialog.setProgressStyle(
                ProgressDialog.STYLE_SPINNER);
            PremiumWebView.progressDialog.show();
        }
        if (webView.pageListener != null) {
            webView.pageListener.onLinkClicked();
        }
        // The default WebViewClient returns false here, so the web view loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
