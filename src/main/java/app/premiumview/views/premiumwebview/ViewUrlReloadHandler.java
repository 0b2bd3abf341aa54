/*
 * Lets another app view the URL, showing no_application when no app can, and then reloads the web
 * view that was passed to handleUrl.
 */
package app.premiumview.views.premiumwebview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import util.Logger;

import hjs.android.app.R;

/**
 * Like SafeViewUrlHandler, but reloads the passed web view after starting the activity. The URL
 * is always consumed.
 */
public final class ViewUrlReloadHandler implements PremiumWebView.SchemeHandler  {

    public final PremiumWebView webView;

    public ViewUrlReloadHandler(PremiumWebView webView) {
        super();
        this.webView = webView;
    }

    @Override public final boolean handleUrl(PremiumWebView webView, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            this.webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.showMessage(this.webView.getContext(), R.string.no_application);
        }
        // The reload targets the handleUrl argument, while the context used to start the activity
        // comes from the view given to the constructor.
        webView.reload();
        return true;
    }

}
