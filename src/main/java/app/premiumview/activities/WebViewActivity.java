/*
 * Hosts a PremiumWebView that shows either a URL or HTML content taken from a notification.
 * Starting data comes from the intent extras, with gaps filled from the notification database. The
 * activity reacts to the view's callbacks by swapping between the page, a spinner and an
 * offline/error panel. Scroll callbacks show or hide the toolbar. A short lock after each change
 * is shared by setToolbarVisible, scheduleScrollUnlock and onScrollChanged.
 */
package app.premiumview.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.premiumview.views.premiumwebview.PremiumWebView;

import app.postdata.NotificationDatabase;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import hjs.android.app.R;

import app.premiumview.ui.WebViewRefreshListener;
import app.premiumview.ui.WebViewReloadListener;

import network.NetworkUtils;

import notification.NotificationItem;

import app.premiumview.sync.ActivityHelper;

import util.Logger;

import app.webview.WebViewListener;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, WebViewListener {

    public PremiumWebView webView;
    public FrameLayout fullscreenView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;

    public ActionBar actionBar;
    public Toolbar toolbar;

    /**
     * Direction of the last toolbar change: -1 hid it, 1 showed it, 0 means no pending change.
     */
    public int lastMovement=0;
    /**
     * Height in pixels, filled in by onResume and 0 until then; it scales the scroll thresholds.
     */
    public int actionBarHeight;
    public boolean scrollLocked = false;
    public String url;

    public ImageView offlineIcon;
    public TextView offlineTitle;
    public TextView offlineText;
    public LinearLayout noResultLayout;
    /**
     * Set from the "notificationclick" extra; when true, leaving goes to MainActivity instead of
     * the previous screen.
     */
    public boolean openMainOnBack = false;

    public final ActivityHelper tracker = new ActivityHelper();

    /**
     * Both the locked case and a bar already in the requested state return early. In either case
     * no new lock is scheduled.
     */
    public final void setToolbarVisible(boolean visible) {
        Logger.log("SCROLL", "Show: "+visible);
        if(actionBar==null)
            return;
        if(scrollLocked)
            return;
        if(visible) {
            if(actionBar.isShowing())
                return;
            actionBar.show();
        } else {
            if(!actionBar.isShowing())
                return;
            actionBar.hide();
        }
        scheduleScrollUnlock();
    }

    /**
     * Sets scrollLocked for the platform's long animation time. While it is set, onScrollChanged
     * ignores the scroll events the toolbar animation itself causes.
     */
    public final void scheduleScrollUnlock() {
        int animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        scrollLocked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLocked = false;
            }
        }, animationDuration);
    }

    @Override
    public final void onTitleReceived() {

    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        Logger.log("SCROLL", "scrolled: "+ l+" - " + oldl + " - " + t + " - " + oldt);
        if(scrollLocked)
            return;
        // Positive diff means scrolling down.
        int diff = t - oldt;
        // -1 hides the toolbar, 1 shows it, 0 leaves it as it is
        int currMovement = diff > lastMovement*actionBarHeight+2 && t>actionBarHeight*2?-1:
                (diff >= lastMovement*actionBarHeight-2  && t>=actionBarHeight?0:1);
        Logger.log("SCROLL", "Diff: "+diff+" H: "+ actionBarHeight +" lastMovement:"+lastMovement+" currMovement:"+currMovement);

        // A repeat of the previous direction resets lastMovement to 0 instead of acting again.
        // This makes the next threshold test start from the neutral value.
        if(currMovement==0 || lastMovement==currMovement) {
            lastMovement=0;
            return;
        }
        if(currMovement==-1) {
            setToolbarVisible(false);
        } else
            setToolbarVisible(true);
        lastMovement = currMovement;
    }

    @Override
    public final void onProgressChanged(int newProgress) {

    }

    /**
     * Fullscreen changes bypass scrollLocked, so the bar always follows fullscreen state.
     */
    @Override
    public final void onFullscreenChanged(boolean isFullscreen) {
        if(actionBar==null)
            return;
        if(isFullscreen) {
            if(actionBar.isShowing())
                actionBar.hide();
        } else {
            if(!actionBar.isShowing())
                actionBar.show();
        }
    }

    /**
     * Restores the page views in case a previous error or offline panel hid them.
     */
    @Override
    public final void onPageStarted(String url) {
        swipeRefreshLayout.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);

        noResultLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onPageError, this also hides the swipe-refresh container.
     */
    @Override
    public final void onNoConnection() {
        swipeRefreshLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        offlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_disconnected));
        offlineTitle.setText(R.string.no_internet);
        webView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageError() {
        noResultLayout.setVisibility(View.VISIBLE);
        offlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_error));
        offlineTitle.setText(R.string.error);
        webView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageFinished(String url) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);

        webView.reload();
    }

    @Override
    public final void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            if(!openMainOnBack)
                super.onBackPressed();
            else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it.
        setTheme(R.style.Blue);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webView);
        noResultLayout = findViewById(R.id.no_result);

        toolbar = findViewById(R.id.toolbar);
        fullscreenView = findViewById(R.id.fullscreen_view);
        progressBar = findViewById(R.id.progressbar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        offlineIcon = findViewById(R.id.offline_icon);
        offlineTitle = findViewById(R.id.offline_title);
        offlineText = findViewById(R.id.offline_text);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        noResultLayout.setVisibility(View.GONE);
        webView.setActivity(this);
        webView.setFullScreenView(fullscreenView);
        webView.setListener(this);
        // Asset text is read once here and handed to the view. A missing asset yields an empty
        // string.
        webView.setJs2Inject(getStringFromAssets("inject.js"));
        webView.setCss2Inject(getStringFromAssets("inject.css"));

        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        String os_id = getIntent().getStringExtra("os_id");
        String content = getIntent().getStringExtra("content");
        openMainOnBack = getIntent().getBooleanExtra("notificationclick", false);
        // A serialized notification in the intent takes priority. The database is only queried
        // when none was passed but an os_id was.
        NotificationItem notification = (NotificationItem) getIntent().getSerializableExtra("notification");
        if (notification == null && os_id != null) {
            NotificationDatabase notificationDatabase = new NotificationDatabase(getApplicationContext());
            notification = new NotificationItem();
            Cursor cursor = notificationDatabase.database.rawQuery("SELECT * FROM notification n WHERE n.os_id = ?",
                    new String[]{os_id});
            if (cursor.moveToFirst()) {
                notification = NotificationDatabase.fromCursor(cursor);
            }
            // A row count of zero means no stored notification, so the placeholder is discarded
            // rather than used.
            int count = cursor.getCount();
            cursor.close();
            if (count == 0)
                notification = null;
            // Intent extras win; stored values only fill title, content or url that were missing.
            if (notification != null) {
                if (content==null)
                    content=notification.content;
                if (title==null)
                    title=notification.title;
                if (url==null)
                    url=notification.url;
            }
        }
        if (title!=null)
            actionBar.setTitle(title);
        else
            actionBar.setTitle(R.string.app_name);
        // Re-reads the row by osId and sets read only when a row exists and its osId matches
        // ignoring case. Any exception leaves the row untouched and loading continues.
        if (notification !=null) {
            // Mark the stored notification as read
            NotificationDatabase notificationDatabase = new NotificationDatabase(getApplicationContext());
            String osId = notification.osId;
            if (osId != null) {
                try {
                    NotificationItem stored = new NotificationItem();
                    Cursor cursor = notificationDatabase.database.rawQuery("SELECT * FROM notification n WHERE n.os_id = ?",
                            new String[]{osId});
                    if (cursor.moveToFirst()) {
                        stored = NotificationDatabase.fromCursor(cursor);
                    }
                    int count = cursor.getCount();
                    cursor.close();
                    if (count != 0 && stored.osId.equalsIgnoreCase(osId)) {
                        stored.read = true;
                        notificationDatabase.update(stored);
                    }
                } catch (Exception ex) {
                }
            }
        }

        // Custom notifications render their content inside a fixed HTML shell that links the
        // bundled main.css. The shell has a null base URL and zoom controls enabled.
        if (notification!=null && "custom".equalsIgnoreCase(notification.type)) {
            webView.getSettings().setBuiltInZoomControls(true);
                webView.loadDataWithBaseURL(null,
                        "<html><head><link href=\"file:///android_asset/main.css\" type=\"text/css\" rel=\"stylesheet\"/> <meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, height=device-height, initial-scale=1.0, minimum-scale=1.0, maximum-scale=3.0\" /> </head><body><div id='article_view'> "
                                + content
                                + "</div><center><p style=\"color:#999999; font-size:14px; border-top:1px solid #CCCCCC; padding:5px 0; \"></p></center>"
                                + "</body></html>", "text/html", "UTF-8", null);
        } else if (url==null) {
            // With neither custom content nor a URL there is nothing to load, so the error panel
            // is shown.
            onPageError();
        } else {
            // Local file URLs prefer cached data; other URLs use the view's default cache mode.
            if(url.startsWith("file:///"))
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            else
                webView.useDefaultCacheMode();
            offlineIcon.setOnClickListener(new WebViewReloadListener(this));
            offlineText.setOnClickListener(new WebViewRefreshListener(this));
            // Posting queues the first load so it runs after onCreate returns. onDestroy removes
            // it if it is still pending.
            swipeRefreshLayout.post(refreshRunnable);
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. The bytes are decoded
     * with the platform default charset, and "" is returned on IOException.
     */
    private String getStringFromAssets(String name) {
        AssetManager assetManager = getAssets();
        String res = "";
        try {
            InputStream is = assetManager.open(name);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            res = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Shared by the first load and the reload listeners. When there is no network and the URL is
     * not a bundled asset, it shows the offline panel and stops both indicators. Otherwise it
     * loads url.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
            if(!NetworkUtils.isConnected(WebViewActivity.this) && !url.startsWith("file:///android_asset/")) {
                noResultLayout.setVisibility(View.VISIBLE);
                offlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_disconnected));
                offlineTitle.setText(R.string.no_internet);
                webView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            } else {
                webView.loadUrl(url);
            }
        }
    };

    /**
     * Home acts like back without the web history step. The call still falls through to super
     * afterwards.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if(!openMainOnBack)
                super.onBackPressed();
            else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Resolves the theme's actionBarSize to pixels. If the attribute cannot be resolved, the
        // height stays 0, which lowers every scroll threshold.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        this.actionBarHeight =actionBarHeight;
    }

    @Override
    public final void onLinkClicked() {

    }

    @Override
    public final void onDownloadStarted() {
        Logger.showMessage(this, R.string.downloading);
    }

    /**
     * Removing the pending refresh first stops it from running against the destroyed web view.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        swipeRefreshLayout.removeCallbacks(refreshRunnable);
        webView.destroy();
    }
}
