/*
 * Displays one feed post in a WebView. onCreate reads the post id, feed URL, data source and id
 * list from the intent, then calls showPost, which runs PostLoadTask on the disk executor. The
 * task reads the post by id and feed URL. For the "WpApi" source it either asks the server again
 * about a stored post through DeleteTask or fetches a missing one, and LoadCallback re-reads the
 * database after a fetch. Every outcome is posted back to the main thread, where onPostLoaded
 * renders whatever the task left in the post field.
 */
package app.premiumview.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.postdata.AppExecutors;
import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;
import app.premiumview.sync.PostFetcher;
import app.premiumview.sync.PostUtils;
import app.premiumview.ui.PostNavigationCallback;
import app.premiumview.ui.PostWebChromeClient;
import app.premiumview.ui.PostWebViewClient;

import callbacks.OnResultListener;

import hjs.android.app.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows one post of a feed, from the database or else fetched from the feed's server, and moves
 * to the next or previous post of the list on a swipe.
 */
public class PostDetailsActivity extends AppCompatActivity {

    /**
     * Written by the loader tasks on a background thread before they post to the main thread, then
     * read by onPostLoaded.
     */
    public Post post;
    /**
     * The post last rendered; null until the first render, which is how onPostLoaded attaches the
     * swipe listener only once.
     */
    public Post currentPost;
    /**
     * The id most recently requested through showPost, while currentPostId keeps the id the intent
     * opened.
     */
    public int postId;
    public int currentPostId;
    /**
     * From the "postids" extra; null when the intent carries none.
     */
    public ArrayList<Integer> postIds;
    /**
     * Compared with "WpApi", ignoring case, to decide whether the server is asked; a null source
     * takes the database-only path.
     */
    public String dataSource;
    public String feedUrl;
    public ProgressBar progressBar;
    public FrameLayout customViewContainer;
    public View loadingView;
    public ActionBar toolbarHelper;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar returns the toolbar only after setSupportActionBar has installed it,
        // so these two lines must stay in this order.
        toolbarHelper = getSupportActionBar();
        toolbarHelper.setDisplayHomeAsUpEnabled(true);
        toolbarHelper.setTitle(getIntent().getStringExtra("title"));
        progressBar = findViewById(R.id.progressbar);
        customViewContainer = findViewById(R.id.fullscreen_view);
        loadingView = findViewById(R.id.loading_view);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new PostWebViewClient(this));
        webView.setWebChromeClient(new PostWebChromeClient(this));

        // Defaults to 0 when the intent has no "post_id".
        postId = getIntent().getIntExtra("post_id", 0);
        dataSource = getIntent().getStringExtra("data_source");
        feedUrl = getIntent().getStringExtra("FEED_URL");
        postIds = getIntent().getIntegerArrayListExtra("postids");
        // Both ids start equal; later showPost calls change postId only.
        showPost(currentPostId = postId);
    }

    /** Loads the post with this id and shows it once it is there. */
    public void showPost(int id) {
        postId = id;
        loadingView.setVisibility(View.VISIBLE);
        // Database reads run off the main thread on the disk executor, since Room rejects queries
        // on the main thread by default.
        AppExecutors.getInstance().diskIO.execute(new PostLoadTask(this, id));
    }

    public void onPostLoaded() {
        if (currentPost == null)
            webView.setOnTouchListener(new PostNavigationCallback(this, this));
        currentPost = post;
        toolbarHelper.setTitle(PostUtils.decodeHtmlEntities(post.title.rendered));
        // A missing content object or rendered body gives an empty page body rather than the text
        // "null".
        String content = post.content == null || post.content.rendered == null ? "" : post.content.rendered;
        // The body is wrapped in a minimal HTML page that links the bundled main.css from the
        // app's assets.
        webView.loadDataWithBaseURL(null,
                "<html><head><link href=\"file:///android_asset/main.css\" type=\"text/css\" rel=\"stylesheet\"/></head><body>"
                        + content + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The address of one post on the feed's server. */
    public String postUrl(int id) {
        // Drops any query string before appending the id: a feed URL ending "/posts?page=2" with
        // id 42 gives one ending "/posts/42"; a URL with no "?" is used whole.
        return feedUrl.split("\\?")[0] + "/" + id;
    }

    /**
     * Reads the post from the database; a stored post is shown and checked against the server, a
     * missing one is fetched from the server.
     */
    public static final class PostLoadTask implements Runnable {
        public final PostDetailsActivity activity;
        public final int id;

        public PostLoadTask(PostDetailsActivity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        @Override
        public void run() {
            // Initialised here because AppDatabase.instance is read just below and later by
            // LoadCallback, which only this method creates.
            AppDatabase.init(activity);
            // Posts are keyed by id together with the feed URL as source, matching the post
            // table's composite key.
            Post stored = AppDatabase.instance.postDao().findByIdAndSource(id, activity.feedUrl);
            if (stored != null) {
                activity.post = stored;
                // A stored post is shown at once; the LoadCallback here only carries the task to
                // the result runnable, since no fetch has happened.
                activity.runOnUiThread(new PostLoadResultRunnable(new LoadCallback(this), true));
                if ("WpApi".equalsIgnoreCase(activity.dataSource)) {
                    // Runs synchronously on this background thread, after the stored post has
                    // already been queued for display.
                    new DeleteTask(this).run();
                }
            } else if ("WpApi".equalsIgnoreCase(activity.dataSource)) {
                // A missing post is fetched only for the WpApi source; other sources report
                // failure through the else branch.
                PostFetcher.fetchPosts(activity, activity.feedUrl, activity.postUrl(id), true, new LoadCallback(this));
            } else {
                activity.runOnUiThread(new PostLoadResultRunnable(new LoadCallback(this), false));
            }
        }

        /** Shows the fetched post, or the error when the fetch failed. */
        public static final class LoadCallback implements OnResultListener {
            public final PostLoadTask ownerTask;

            public LoadCallback(PostLoadTask ownerTask) {
                this.ownerTask = ownerTask;
            }

            @Override
            public void onResult(Serializable data, boolean success) {
                PostDetailsActivity activity = ownerTask.activity;
                if (success) {
                    // The data argument is not used; the post is read back from the database, so a
                    // fetch that stored nothing becomes a failure.
                    activity.post = AppDatabase.instance.postDao().findByIdAndSource(ownerTask.id, activity.feedUrl);
                    success = activity.post != null;
                }
                activity.runOnUiThread(new PostLoadResultRunnable(this, success));
            }
        }

        /** Asks the server whether the stored post still exists. */
        public static final class DeleteTask implements Runnable {
            public final PostLoadTask ownerTask;

            public DeleteTask(PostLoadTask ownerTask) {
                this.ownerTask = ownerTask;
            }

            @Override
            public void run() {
                PostDetailsActivity activity = ownerTask.activity;
                // Requests the same post address as a normal fetch, with the outcome going to
                // DeleteCallback.
                PostFetcher.fetchPosts(activity, activity.feedUrl, activity.postUrl(ownerTask.id), true, new DeleteCallback(this));
            }

            /** Deletes the stored post when the server answers without it. */
            public static final class DeleteCallback implements OnResultListener {
                public final DeleteTask deleteTask;

                public DeleteCallback(DeleteTask deleteTask) {
                    this.deleteTask = deleteTask;
                }

                @Override
                public void onResult(Serializable error, boolean success) {
                    // Both the success flag and the data received in the error parameter go to the
                    // main thread unchanged.
                    deleteTask.ownerTask.activity.runOnUiThread(new PostDeleteRunnable(this, success, error));
                }
            }
        }
    }
}
