/*
 * Starts an ACTION_VIEW activity for the URL using the constructor view's context and returns
 * true, so the web view does not load the URL.
 */
package app.premiumview.views.premiumwebview;

import android.content.Intent;
import android.net.Uri;

public final class ViewUrlHandler implements PremiumWebView.SchemeHandler  {

    public final PremiumWebView webView;

    public ViewUrlHandler(PremiumWebView webView) {
        super();
        this.webView = webView;
    }

    @Override public final boolean handleUrl(PremiumWebView webView, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.webView.getContext().startActivity(intent);
        return true;
    }

}
