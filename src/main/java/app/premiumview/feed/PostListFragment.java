/*
 * Shows one feed's stored posts in a RecyclerView with pull-to-refresh. onCreate reads the
 * arguments and, for WpApi feeds, queues a prune of stored posts. onCreateView builds the list and
 * posts a RefreshRunnable. onResume reloads from the database and listens for API_DATA_UPDATE
 * until onPause. Fetching goes through Firebase storage metadata or through PostFetcher, and
 * FeedLoadCallback then calls loadPosts. PostLoader queries the database on the disk executor and
 * hands the rows to the main thread, where posts and postIds are replaced together.
 */
package app.premiumview.feed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.premiumview.model.Post;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import app.premiumview.db.AppDatabase;

import app.postdata.AppExecutors;

import app.premiumview.sync.DownloadedFileCallback;
import app.premiumview.sync.MetadataFailureListener;
import app.premiumview.sync.MetadataSuccessListener;
import app.premiumview.sync.PostFetcher;

import app.ui.PostsAdapter;

import util.Logger;
import common.CacheKeys;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final int DEFAULT_POSITION = 0;

    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach; onCreate builds the progress dialog from it, which relies on attach coming
     * before create.
     */
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public PostsAdapter adapter;
    public String dataSource;
    /**
     * Shared with the adapter created in onCreateView, so it is cleared and refilled in place
     * rather than replaced.
     */
    public final ArrayList<Post> posts = new ArrayList<>();
    /**
     * Kept parallel to posts, with the same order and size after each load.
     */
    public final ArrayList<Integer> postIds = new ArrayList<>();
    public String title = "";
    public String feedUrl = "";
    /**
     * These three filters are read by PostLoader; onCreate sets each to null when its argument key
     * is absent, and the loader checks for null.
     */
    public List<Integer> categories = new ArrayList<>();
    public List<Integer> excludedCategories = new ArrayList<>();
    public List<Integer> tags = new ArrayList<>();
    /**
     * Taken from the arguments in onCreate; false when the key is absent.
     */
    public Boolean fetchFromServer = false;
    /**
     * Cached in onAttach; receiver registration, runOnUiThread calls and isFinishing checks all go
     * through it.
     */
    public FragmentActivity activity;

    /**
     * Registered only between onResume and onPause. It reloads only when the broadcast's feed URL
     * equals this fragment's feedUrl, ignoring case, so several fragments can listen at once.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            Logger.log("PWV", "Received " + action);
            assert action != null;
            switch (action) {
                case "API_DATA_UPDATE":
                    String url = intent.getStringExtra("FEED_URL");
                    if (url.equalsIgnoreCase(PostListFragment.this.feedUrl)) {
                        loadPosts();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null fetchDataFromServer leaves the key out, and onCreate then reads false. No filter
     * lists are set here, so a fragment built this way gets null filters and loads every post of
     * its feed.
     */
    public static PostListFragment newInstance(final String dataSource,
                                               final String apiName,
                                               final String apiUrl,
                                               final Boolean fetchDataFromServer) {

        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putString("data_source", dataSource);
        args.putString("title", apiName);
        args.putString("feed_api_url", apiUrl);
        if (null != fetchDataFromServer) {
            args.putBoolean("fetchDataFromServer", fetchDataFromServer);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(this.context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(context);
        if (getArguments() != null) {
            dataSource = getArguments().getString("data_source");
            title = getArguments().getString("title");
            feedUrl = getArguments().getString("feed_api_url");
            categories = (List<Integer>) getArguments().getSerializable("categories");
            excludedCategories = (List<Integer>) getArguments().getSerializable("exclude_categories");
            tags = (List<Integer>) getArguments().getSerializable("tags");
            fetchFromServer = getArguments().getBoolean("fetchDataFromServer");
            // Only WpApi feeds queue the BackgroundTask prune; dataSource must be non-null here
            // because equalsIgnoreCase is called on it.
            if (dataSource.equalsIgnoreCase("WpApi")) {
                AppExecutors.getInstance().diskIO.execute(new BackgroundTask(0, this));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(hjs.android.app.R.layout.fragment_list_posts, container, false);
        swipeRefresh = view.findViewById(hjs.android.app.R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(hjs.android.app.R.id.recyclerView);
        emptyView = view.findViewById(hjs.android.app.R.id.no_result);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostsAdapter(posts, this.context, title);
        recyclerView.setAdapter(adapter);
        adapter.postListener = new PostClickHandler(this);
        adapter.shareListener = new PostShareListener(this);
        // Posted to the refresh layout's message queue so it runs later on the main thread; it
        // shows the spinner and fetches only when fetchFromServer is true.
        swipeRefresh.post(new RefreshRunnable(this));
        // With no posts yet, the empty view shows until a load delivers rows.
        updateEmptyView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the database, so changes made while paused, when the receiver
        // was unregistered, still appear.
        loadPosts();
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver,
                new IntentFilter("API_DATA_UPDATE"));
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        fetchPosts();
    }

    public void fetchPosts() {
        FeedLoadCallback callback = new FeedLoadCallback(PostListFragment.this);
        Logger.log("PWV", "fetchPosts called " + title);
        // The blocking dialog appears only when nothing is listed yet; with posts on screen the
        // swipe spinner is the only indicator.
        if (posts.size() == 0) {
            progressDialog.setTitle(hjs.android.app.R.string.downloading);
            progressDialog.setMessage(getString(hjs.android.app.R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // "Firebase" reads a file from storage; every other value, including WpApi, goes through
        // PostFetcher with the feed URL passed twice.
        switch (dataSource) {
            case "Firebase":
                // Look up the file's metadata in storage, then let the listeners download it
                DownloadedFileCallback fileCallback = new DownloadedFileCallback(context,
                        callback, feedUrl);
                Logger.log("DLOG", "Metadata start... " + feedUrl);
                // The file name comes from the feed URL, and both metadata listeners receive the
                // same name and the same DownloadedFileCallback.
                String fileName = CacheKeys.fileNameFor(feedUrl);
                StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl(feedUrl);
                MetadataSuccessListener successListener = new MetadataSuccessListener(context,
                        fileName, feedUrl, fileCallback);
                Task<StorageMetadata> task = reference.getMetadata();
                // Success is delivered on the main thread; the failure listener is added without
                // an executor, which for the Tasks API also means the main thread.
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                task.addOnFailureListener(new MetadataFailureListener(feedUrl, context, fileName, fileCallback));
                break;
            default:
                PostFetcher.fetchPosts(context, feedUrl, feedUrl,
                        false, callback);
                break;
        }
    }

    /**
     * Runs on the UI thread after loads and failed fetches; the dialog is dismissed here only when
     * rows exist and the activity is not finishing.
     */
    public void updateEmptyView() {
        if (posts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!activity.isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void loadPosts() {
        Logger.log("PWV", "loadPosts called " + title);
        // The query runs on the disk executor, and its results come back through runOnUiThread in
        // PostsDelivery.
        AppExecutors.getInstance().diskIO.execute(new PostLoader(this));
    }

    /** Reads the stored posts for the feed, filtered by the fragment's arguments. */
    private static final class PostLoader implements Runnable {

        private final PostListFragment fragment;

        private PostLoader(final PostListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Filters are tried in a fixed priority: excluded categories, then categories, then tags,
         * then none, and only the first non-empty one applies. For example, with
         * excludedCategories [3] and tags [7], only category 3 is excluded and the tags are
         * ignored.
         */
        public void run() {
            List<Post> list = null;
            if (fragment.excludedCategories != null
                    && fragment.excludedCategories.size() > 0) {
                if (AppDatabase.instance == null) {
                    AppDatabase.init(fragment.context);
                }
                list = AppDatabase.instance.postDao().findBySourceExcludingCategoryIds(
                        fragment.feedUrl, fragment.excludedCategories);
                Logger.log("PWV", "loadPosts exclude_categories "
                        + fragment.excludedCategories.toString());
            } else if (fragment.categories != null && fragment.categories.size() > 0) {
                if (AppDatabase.instance == null) {
                    AppDatabase.init(fragment.context);
                }
                list = AppDatabase.instance.postDao().queryBySourceAndCategoryIds(
                        fragment.feedUrl, fragment.categories);
                Logger.log("PWV", "loadPosts categories "
                        + fragment.categories.toString());
            } else if (fragment.tags != null && fragment.tags.size() > 0) {
                if (AppDatabase.instance == null) {
                    AppDatabase.init(fragment.context);
                }
                list = AppDatabase.instance.postDao().findBySourceAndTagIds(
                        fragment.feedUrl, fragment.tags);
                Logger.log("PWV", "loadPosts tags " + fragment.tags.toString());
            } else {
                if (AppDatabase.instance == null) {
                    AppDatabase.init(fragment.context);
                }
                list = AppDatabase.instance.postDao().findAllBySource(fragment.feedUrl);
                Logger.log("PWV", "loadPosts all no filter ");
            }

            // A null result stops the refresh spinner and leaves the current list unchanged.
            if (null == list) {
                fragment.swipeRefresh.setRefreshing(false);
                Logger.log("PWV", "loadPosts Failed!! " + fragment.title);
                return;
            }
            // Rows are dropped when the activity is gone or finishing, so no UI update is posted
            // to a closing screen.
            if (null != fragment.activity && !fragment.activity.isFinishing()) {
                fragment.activity.runOnUiThread(new PostsDelivery(this, list));
            }
        }

        /**
         * Runs on the main thread and copies the loaded rows into the fragment's lists, which the
         * adapter reads.
         */
        private static final class PostsDelivery implements Runnable {

            private final PostLoader loader;

            private final List<Post> posts;

            private PostsDelivery(final PostLoader loader,
                                  final List<Post> posts) {

                this.loader = loader;
                this.posts = posts;
            }

            @Override
            public void run() {
                final PostListFragment fragment = loader.fragment;
                // Both lists are cleared before the refill, which keeps posts and postIds the same
                // length and order; for example, 5 rows give 5 posts and 5 IDs in the same
                // sequence.
                fragment.posts.clear();
                fragment.postIds.clear();
                for (final Post item : posts) {
                    fragment.posts.add(item);
                    fragment.postIds.add(item.id);
                }
                // The adapter is notified once, after the whole refill, because it holds the same
                // posts list; updateEmptyView then switches visibility and may dismiss the dialog.
                fragment.adapter.notifyDataSetChanged();
                fragment.updateEmptyView();
                fragment.swipeRefresh.setRefreshing(false);
                Logger.log("PWV", "loadPosts Done!! " + fragment.title);
            }
        }
    }
}
