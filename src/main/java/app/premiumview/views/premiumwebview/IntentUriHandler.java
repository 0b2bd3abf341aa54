/*
 * Parses intent: URIs into an Intent and starts the matching browsable activity if one resolves,
 * consuming the URL whenever parsing yields an intent.
 */
package app.premiumview.views.premiumwebview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.net.URISyntaxException;

public final class IntentUriHandler implements PremiumWebView.SchemeHandler{

    @Override public final boolean handleUrl(PremiumWebView webView, String url) {
        try {
            Context context = webView.getContext();
            Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (i != null) {
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector makes the system resolve only by action,
                // data and the browsable category, not by a target named in the URI.
                i.setComponent(null);
                i.setSelector(null);
                webView.stopLoading();
                PackageManager packageManager = context.getPackageManager();
                ResolveInfo info = packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(i);
                }
                // Returns true even when no activity resolves, since loading was already stopped;
                // a syntax error returns false, so the client's default loading runs.
                return true;
            }
        } catch(URISyntaxException e){
            Log.e("TAG", e.getMessage());
        }
        return false;
    }

}
