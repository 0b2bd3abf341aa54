/*
 * Opens the URL in an app that handles ACTION_VIEW, or shows the no_application message when none
 * is installed. It returns true in either case, so the web view never loads the URL itself.
 */
package app.premiumview.views.premiumwebview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import util.Logger;

import hjs.android.app.R;

public final class SafeViewUrlFallbackHandler implements PremiumWebView.SchemeHandler  {

    public final PremiumWebView webView;

    public SafeViewUrlFallbackHandler(PremiumWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public final boolean handleUrl(PremiumWebView webView, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // The context comes from the view given to the constructor, not from the handleUrl
            // argument.
            this.webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.showMessage(this.webView.getContext(),R.string.no_application);
        }
        return true;
    }

}
