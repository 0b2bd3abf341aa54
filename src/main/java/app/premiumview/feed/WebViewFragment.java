/*
 * Hosts one PremiumWebView page inside a pull-to-refresh layout and wires it up with injected
 * script and stylesheet assets, a JavaScript bridge and cache rules chosen from the URL and
 * connectivity. The web view reports back through the WebViewListener callbacks implemented here.
 * onPageStarted shows the spinner, onPageError and onNoConnection swap the page for the offline
 * panel, and onPageFinished chooses between showing the page with extra scripts or showing that
 * panel. The offlineMode and clearHistoryPending fields carry state between those callbacks, and
 * scroll callbacks hide or show the toolbar when the host is a ToolbarAwareActivity.
 */
package app.premiumview.feed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.premiumview.MyApp;
import app.premiumview.views.premiumwebview.PremiumWebView;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;

import config.AppConfig;
import config.JsBridge;
import util.Logger;
import network.NetworkUtils;
import app.premiumview.ui.ToolbarAwareActivity;
import app.webview.WebViewListener;

public class WebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, WebViewListener{

    /**
     * Page to open, read from the "url" argument in onCreate; onCreateView dereferences it when
     * choosing the cache mode, so the fragment expects that argument to be supplied.
     */
    public String url;
    public PremiumWebView webView;
    public LinearLayout no_result;
    public SwipeRefreshLayout swipe_refresh;
    public ProgressBar progress_bar;
    public TextView offline_title, offline_text,exit_text;
    public ImageView offline_icon;
    /**
     * scrollMovement is the last toolbar move made by onScrollChanged (-1 hidden, 1 shown, 0 none
     * pending); actionBarSize is the theme's action bar height in pixels, filled in onAttach.
     */
    public int scrollMovement = 0,actionBarSize;
    public FragmentActivity activity;
    /**
     * Set when the initial load is issued so that the first onPageFinished clears the history once
     * and the back list starts at the initial page.
     */
    public boolean clearHistoryPending = false;
    /**
     * Set by onPageError and read by onPageStarted and onPageFinished to keep the web view hidden
     * behind the offline panel; onPageStarted clears it again.
     */
    public boolean offlineMode = false;

    public WebViewFragment(){
        activity = getActivity();
    }

    @Override
    public final void onAttach(Context context){
        super.onAttach(context);
        activity = getActivity();
        // Resolves the theme's actionBarSize attribute and converts it to pixels; a theme without
        // it yields 0, so onScrollChanged then compares scroll deltas against a margin of about 2
        // pixels only.
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
        else
            actionBarSize = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            url = getArguments().getString("url");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(hjs.android.app.R.layout.frag_webview, container, false);

        swipe_refresh = v.findViewById(hjs.android.app.R.id.swipe_refresh_layout);
        swipe_refresh.setOnRefreshListener(this);

        no_result = v.findViewById(hjs.android.app.R.id.no_result);
        no_result.setVisibility(View.GONE);

        offline_icon = v.findViewById(hjs.android.app.R.id.offline_icon);
        offline_title = v.findViewById(hjs.android.app.R.id.offline_title);
        offline_text = v.findViewById(hjs.android.app.R.id.offline_text);
        exit_text = v.findViewById(hjs.android.app.R.id.exit_text);

        // Tapping the offline icon shows the spinner and, 1500 ms later, reloads the URL the web
        // view currently holds; the offline text below does the same.
        offline_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipe_refresh.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(webView.getCurrentUrl());
                    }
                }, 1500);
            }
        });

        offline_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipe_refresh.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(webView.getCurrentUrl());
                    }
                }, 1500);
            }
        });

        // Sends the task to the background, then ends the whole process rather than only this
        // fragment.
        exit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        });

        progress_bar = v.findViewById(hjs.android.app.R.id.progressbar);

        webView = v.findViewById(hjs.android.app.R.id.webView);

        // The web view keeps references to the activity and this fragment and reports page, scroll
        // and fullscreen events to this listener.
        webView.setActivity(activity);
        webView.setFragment(this);
        if(activity instanceof ToolbarAwareActivity)
            webView.setFullScreenView(((ToolbarAwareActivity)activity).fullScreenView);
        webView.setListener(this);

        AssetManager assets = requireContext().getAssets();
        String js;
        try {
            // Reads inject.js whole; on IOException an empty script is passed instead, so a
            // missing asset does not stop the view from being built.
            InputStream stream = assets.open("inject.js");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            js = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            js = "";
        }
        webView.setJs2Inject(js);

        AssetManager cssAssets = requireContext().getAssets();
        String css;
        try {
            // Same whole-file read for inject.css, with an empty stylesheet on failure.
            InputStream stream = cssAssets.open("inject.css");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            css = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            css = "";
        }
        webView.setCss2Inject(css);

        webView.setExcludeDomainsFromCache(AppConfig.excludedDomains);
        // Exposes a JsBridge to page scripts as the global object named Android.
        webView.addJavascriptInterface(new JsBridge(activity,webView),"Android");

        // Bundled asset pages prefer cached copies; other URLs keep the web view's default cache
        // mode.
        if(url.startsWith("file:///android_asset"))
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webView.useDefaultCacheMode();

        //Offline, cached content is preferred, overriding the mode chosen above
        if (!NetworkUtils.isConnected(activity)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.cacheActive = true;
        }

        // Posting defers the first load to the UI thread's queue after the view is built;
        // onPageStarted is called directly so the spinner and visibility reset happen without
        // waiting for the web view's own start event.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(true);
                progress_bar.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
                clearHistoryPending = true;
                onPageStarted(url);
            }
        });

        if (!NetworkUtils.isConnected(activity)) {
            // Offline at creation, a long snackbar on the activity's parent_view says cached
            // content is shown, with accent background and white text.
            Snackbar snackbar = Snackbar.make(activity.findViewById(hjs.android.app.R.id.parent_view), hjs.android.app.R.string.offline_cache_msg, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(activity.getResources().getColor(hjs.android.app.R.color.md_grey_3));
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(activity.getResources().getColor(hjs.android.app.R.color.DefaultColorAccent));
            ((TextView) snackbarView.findViewById(hjs.android.app.R.id.snackbar_text)).setTextColor(activity.getResources().getColor(hjs.android.app.R.color.white));
            snackbar.show();
        }

        return v;
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView assigned the web view.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Pause and resume are guarded the same way, so host calls made before the view exists do
     * nothing.
     */
    public final void pauseWebview() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public final void resumeWebview() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void onPageError() {
        // Marks this load as failed before showing the offline panel; the no_offline_data title
        // then replaces the no_internet title that onNoConnection sets.
        offlineMode = true;
        onNoConnection();
        offline_title.setText(hjs.android.app.R.string.no_offline_data);
    }

    @Override
    public final void onTitleReceived() {
    }

    @Override
    public final void onLinkClicked() {
    }

    @Override
    public final void onDownloadStarted() {
        Logger.showMessage(activity, hjs.android.app.R.string.downloading);
    }

    @Override
    public final void onProgressChanged(int progress) {
        // Every progress update above 25 re-reads inject.css and injects it again, so styling
        // lands early in a load instead of only at the end.
        if (progress > 25) {
            AssetManager assets = activity.getAssets();
            String css;
            try {
                InputStream stream = assets.open("inject.css");
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                css = new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                css = "";
            }
            webView.injectCss(css);
            Logger.debug("PWV-PAGELOAD","CSS Applied while loading page - " + url);
        }
    }

    @Override
    public final void onRefresh() {
        // onPageFinished later hides the spinner and progress bar shown here.
        swipe_refresh.setRefreshing(true);
        progress_bar.setVisibility(View.VISIBLE);
        webView.reload();
    }

    /**
     * Reads a script from the assets and appends it to the page's head as a base64-decoded script tag.
     */
    public final void injectScriptFromAsset(PremiumWebView view, String fileName) {
        try {
            InputStream stream = requireContext().getAssets().open(fileName);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            // NO_WRAP keeps the Base64 text on one line with no quote characters, so it fits
            // inside the single-quoted atob call; the page decodes it and appends a script element
            // to head. Read failures are only printed.
            view.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = window.atob('"
                    + Base64.encodeToString(buffer, Base64.NO_WRAP) + "');parent.appendChild(script)})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        if(activity instanceof ToolbarAwareActivity) {
            ((ToolbarAwareActivity) activity).applyVisibility(fullscreen);
        }
    }

    @Override
    public final void onScrollChanged(int l,int t,int oldl,int oldt) {
        if(!(activity instanceof ToolbarAwareActivity))
            return;

        ToolbarAwareActivity toolbarActivity = (ToolbarAwareActivity)activity;
        Logger.debug("SCROLL","scrolled: " + l + " - " + oldl + " - " + t + " - " + oldt);
        // t and oldt are vertical scroll offsets, so a positive dy means the content moved down
        // the page.
        int dy = t - oldt;

        // -1 hides the toolbar, 1 shows it, 0 leaves it unchanged
        int currMovement = 0;
        // The threshold shifts with the last move. Example with actionBarSize 168: from 0, dy 10
        // at t 400 hides (10 > 2 and 400 > 336) and sets -1; showing again then needs dy below
        // -170, or t below 168.
        int diff = (scrollMovement * actionBarSize);
        if(dy > diff + 2 && t > actionBarSize*2)
            currMovement = -1;
        else if(dy < diff - 2 || t < actionBarSize)
            currMovement = 1;

        Logger.debug("SCROLL","Diff: " + dy + " H: " + actionBarSize + " lastMovement:" + scrollMovement + " currMovement:" + currMovement);
        // Repeating the last move, or no move, resets the state to 0, so the next decision is
        // measured from a zero threshold again.
        if(currMovement == 0 || scrollMovement == currMovement) {
            scrollMovement = 0;
            return;
        }

        if(currMovement == -1) {
            toolbarActivity.updateVisibility(false);
        } else {
            toolbarActivity.updateVisibility(true);
        }
        scrollMovement = currMovement;
    }

    @Override
    public final void onPageStarted(String url) {
        Logger.debug("PWV-PAGELOAD","Fragment : onPageStarted - " + url);
        swipe_refresh.setRefreshing(true);
        progress_bar.setVisibility(View.VISIBLE);
        no_result.setVisibility(View.GONE);
        // A start after an error keeps the web view invisible for this load; the flag is then
        // cleared so only a new error sets it again.
        if(offlineMode)
            webView.setVisibility(View.INVISIBLE);
        else
            webView.setVisibility(View.VISIBLE);
        offlineMode = false;
    }

    @Override
    public final void onPageFinished(String url) {
        swipe_refresh.setRefreshing(false);
        progress_bar.setVisibility(View.GONE);

        // Only the first finished load clears history, since the flag is reset here.
        if(clearHistoryPending){
            clearHistoryPending = false;
            webView.clearHistory();
        }

        Logger.debug("PWV-PAGELOAD","Fragment : onPageFinished - " + url);
        if(!offlineMode) {
            // The page is shown only when online, when it is a bundled asset, or when the web view
            // has cached data for it; then the instantpage.js and youtube.js scripts are appended.
            if (NetworkUtils.isConnected(activity) || url.startsWith("file:///android_asset/") || webView.hasCachedLength(url)) {
                webView.setVisibility(View.VISIBLE);
                no_result.setVisibility(View.GONE);
                Logger.debug("PWV", "Inject : instantpage - The Preloader Script");
                injectScriptFromAsset(webView, "instantpage.js");
                Logger.debug("PWV","Inject : YouTube policy handler Script");
                injectScriptFromAsset(webView, "youtube.js");
            } else {
                // Otherwise the no-internet panel replaces the web view.
                no_result.setVisibility(View.VISIBLE);
                offline_icon.setImageDrawable(getResources().getDrawable(hjs.android.app.R.drawable.ic_disconnected));
                offline_title.setText(hjs.android.app.R.string.no_internet);
                webView.setVisibility(View.GONE);
            }
        }else{
            // A load that hit onPageError keeps the web view hidden.
            webView.setVisibility(View.GONE);
        }
        // Every finished load, shown or not, logs a page_visit event with the URL under "link".
        Bundle bundle = new Bundle();
        bundle.putString("link",url);
        MyApp.logAnalyticsEvent(bundle, "page_visit");
    }

    @Override
    public final void onNoConnection() {
        Logger.debug("PWV","Fragment : onNoConnection");
        // Shows the offline panel with the disconnected icon and no-internet title, and removes
        // the web view from layout.
        no_result.setVisibility(View.VISIBLE);
        offline_icon.setImageDrawable(getResources().getDrawable(hjs.android.app.R.drawable.ic_disconnected));
        offline_title.setText(hjs.android.app.R.string.no_internet);
        webView.setVisibility(View.GONE);
    }

}
