/*
 * Only http and https links can be external, and none are before the view has loaded its first
 * page. Hosts must match exactly, ignoring case, so a subdomain of the first page's host counts as
 * external.
 */
package c6;

import android.net.Uri;

import app.premiumview.views.premiumwebview.PremiumWebView;

/**
 * Tells links that leave the site from those that stay in it.
 */
public final class ExternalLinks {
    /** A web link is external when its host is not the host of the view's first page. */
    public static boolean isExternal(PremiumWebView webView, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (webView.initialUrl == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String host = Uri.parse(webView.initialUrl).getHost();
        return host != null && !host.equalsIgnoreCase(uri.getHost());
    }
}
