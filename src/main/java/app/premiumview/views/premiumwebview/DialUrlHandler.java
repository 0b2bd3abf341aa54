package app.premiumview.views.premiumwebview;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer prefilled with the URL, then reloads the passed web view. The URL is always
 * consumed.
 */
public final class DialUrlHandler implements PremiumWebView.SchemeHandler {

    public final PremiumWebView webView;

    public DialUrlHandler(PremiumWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public final boolean handleUrl(PremiumWebView webView, String url) {
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        this.webView.getContext().startActivity(i);
        webView.reload();
        return true;
    }
}
