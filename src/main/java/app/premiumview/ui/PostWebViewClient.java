/*
 * Web view client for post details. It shows the activity's progress bar when a page starts
 * loading and hides it when loading finishes. Link navigation is handed to other apps instead of
 * loading inside the view.
 */
package app.premiumview.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.premiumview.activities.PostDetailsActivity;

import hjs.android.app.R;

import util.Logger;

public final class PostWebViewClient extends WebViewClient {

    public final PostDetailsActivity activity;

    public PostWebViewClient(PostDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the content below does not
        // shift when it hides.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link opens in an external app, or shows the no_application message when none can.
        // Returning true stops the WebView from navigating itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The user sees a message instead of the exception when no app can open the link.
            Logger.showMessage(activity, R.string.no_application);
        }
        return true;
    }


}
