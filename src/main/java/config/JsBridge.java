/*
 * Carries the activity and web view that a page's JavaScript calls act on; both are fixed when the
 * bridge is built.
 */
package config;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object that pages reach as "Android" in JavaScript.
 */
public final class JsBridge {
    public final Activity activity;
    public final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
