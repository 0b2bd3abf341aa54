/*
 * PremiumWebView forwards scroll offsets, load progress, full-screen changes and queued downloads
 * to this interface, and calls onTitleReceived without the title. Each of these calls happens only
 * when a listener has been set.
 */
package app.webview;

/**
 * What a PremiumWebView reports to the screen that shows it.
 */
public interface WebViewListener {
    /** A page started loading. */
    void onPageStarted(String url);

    /** A page finished loading. */
    void onPageFinished(String url);

    /** A page failed while a cached copy or the network could still serve it. */
    void onPageError();

    /** A page failed with no connection and nothing cached. */
    void onNoConnection();

    /** A link was followed inside the view. */
    void onLinkClicked();

    void onProgressChanged(int progress);

    void onTitleReceived();

    void onFullscreenChanged(boolean fullscreen);

    /** The content scrolled from (oldl, oldt) to (l, t). */
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onDownloadStarted();
}
