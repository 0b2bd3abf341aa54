/*
 * Click handler that turns on the refresh spinner and, after a 1500 ms delay on the click's
 * thread, loads the activity's url into its web view.
 */
package app.premiumview.ui;

import android.os.Handler;
import android.view.View;

import app.premiumview.activities.WebViewActivity;

public final class WebViewReloadListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewReloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.swipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The url is read 1500 ms after the click, so the latest value held by the
                // activity is the one loaded.
                activity.webView.loadUrl(activity.url);
            }
        }, 1500);
    }
}
