/*
 * Click handler that shows the refresh spinner at once and then reloads the activity's url in its
 * web view 1.5 seconds later, on the thread that handled the click.
 */
package app.premiumview.ui;

import android.os.Handler;
import android.view.View;

import app.premiumview.activities.WebViewActivity;

public final class WebViewRefreshListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewRefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.swipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // activity.url is read when the delayed task runs, not at click time, so any
                // change made during the delay is what loads.
                activity.webView.loadUrl(activity.url);
            }
        }, 1500L);
    }
}
