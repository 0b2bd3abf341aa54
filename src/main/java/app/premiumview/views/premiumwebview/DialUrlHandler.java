package app.premiumview.views.premiumwebview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import util.Logger;

import hjs.android.app.R;

/**
 * Opens the dialer prefilled with the URL, or shows the no_application message when there is
 * none, then reloads the passed web view. The URL is always consumed.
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
        try {
            this.webView.getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger.showMessage(this.webView.getContext(), R.string.no_application);
        }
        webView.reload();
        return true;
    }
}
