/*
 * Chrome client for the post details screen that drives the progress bar and handles full-screen
 * video. onShowCustomView adds the video view to the activity's container. It saves the window's
 * system UI flags and requested orientation, goes immersive and hides the toolbar.
 * onHideCustomView undoes those steps and restores the saved values. A non-null customView marks
 * that full-screen mode is active.
 */
package app.premiumview.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.premiumview.activities.PostDetailsActivity;
import hjs.android.app.R;

public final class PostWebChromeClient extends WebChromeClient {

    public View customView;

    public final PostDetailsActivity activity;

    public WebChromeClient.CustomViewCallback customViewCallback;
    public int originalSystemUiVisibility;
    public int originalOrientation;

    public PostWebChromeClient(PostDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // Without a custom view, returning null declines a default poster. Otherwise the bundled
        // video_poster drawable is decoded on each call.
        if (customView == null) {
            return null;
        }

        return BitmapFactory.decodeResource(this.activity.getApplicationContext().getResources(), R.drawable.video_poster);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        activity.customViewContainer.addView(view);
        customViewCallback = callback;
        customView = view;
        activity.customViewContainer.setVisibility(View.VISIBLE);
        activity.customViewContainer.bringToFront();
        // These values are saved before the flags change below so onHideCustomView can restore
        // them. A second show without a hide would save the immersive flags instead.
        originalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        originalOrientation = activity.getRequestedOrientation();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.toolbarHelper.hide();
    }

    @Override
    public final void onHideCustomView() {
        // This guard makes hiding do nothing when no view is shown, so a repeated hide does not
        // call customViewCallback again.
        if (customView == null) return;

        customView.setVisibility(View.GONE);
        activity.customViewContainer.removeView(customView);

        customView = null;
        activity.customViewContainer.setVisibility(View.GONE);
        // This tells the WebView that the full-screen view has been dismissed, before the toolbar,
        // flags and orientation are restored.
        customViewCallback.onCustomViewHidden();
        activity.toolbarHelper.show();
        activity.getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
        activity.setRequestedOrientation(originalOrientation);
    }

}
