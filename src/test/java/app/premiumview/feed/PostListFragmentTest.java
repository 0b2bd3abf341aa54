/*
 * Tests PostListFragment hosted either in ModuleActivity or in a bare AppCompatActivity. Posts
 * come from a local TestServer acting as a WordPress REST endpoint, from a file under a local
 * Firebase Storage root, or straight from AppDatabase. The tests check the fetch query,
 * incremental refresh after the newest modified time, keeping posts when a fetch fails, category
 * and tag filters, skipping unchanged Firebase files by MD5 and recording missing ones, row clicks
 * and sharing, and reloads on the API_DATA_UPDATE broadcast. AppConfig.urls is static, so each
 * test edits a clone and tearDown puts back the original array.
 */
package app.premiumview.feed;

import app.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.TestServer;
import app.premiumview.activities.ModuleActivity;
import app.premiumview.activities.PostDetailsActivity;
import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;
import app.premiumview.sync.DownloadTaskRegistry;
import app.premiumview.sync.PreferenceStore;

import common.CacheKeys;

import config.AppConfig;

import hjs.android.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {
    /**
     * Post 1 is the older one; its title holds an HTML numeric entity that the list shows as a
     * plain hyphen, and it has category 3 and tag 7. Post 2 is newer, has category 4 and has no
     * tags.
     */
    private static final String POSTS = "[{\"id\":1,\"title\":{\"rendered\":\"Old &#8211; one\"},\"date\":\"2024-01-05T10:00:00\",\"modified\":\"2024-01-06T10:00:00\",\"content\":{\"rendered\":\"<p>One</p>\"},\"link\":\"https://www.portal.example/1\",\"categories\":[3],\"tags\":[7]},"
            + "{\"id\":2,\"title\":{\"rendered\":\"New\"},\"date\":\"2024-02-01T10:00:00\",\"modified\":\"2024-02-02T10:00:00\",\"content\":{\"rendered\":\"<p>Two</p>\"},\"link\":\"https://www.portal.example/2\",\"categories\":[4],\"tags\":[]}]";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so that tearDown can restore the original array.
     */
    private final String[] urls = AppConfig.urls;

    @Before
    public void setUp() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
        }
        AppDatabase.instance = null;
        PreferenceStore.putString(context, "default_lang", "en");
    }

    @After
    public void tearDown() {
        AppConfig.urls = urls;
    }

    /**
     * Points one config slot at the given URL on a cloned array, so the saved original is never
     * written. It then opens that entry and returns the fragment it hosts.
     */
    private PostListFragment openLink(int index, String url) {
        AppConfig.urls = urls.clone();
        AppConfig.urls[index] = url;
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(context, ModuleActivity.class).putExtra("linkIndex", index)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PostListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
    }

    private static List<String> titles(PostListFragment fragment) {
        // Lays the list out at 480 by 4000 pixels so every row becomes a child view, then reads
        // each row as "title / date".
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            View row = fragment.recyclerView.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.date)).getText());
        }
        return titles;
    }

    @Test
    public void aWpApiFeedIsFetchedStoredAndListedThenFetchedAfterItsLastChange() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/wp-json/wp/v2/posts", 200, "application/json", POSTS);
            PostListFragment fragment = openLink(1, server.url("/wp-json/wp/v2/posts"));
            Await.until(() -> fragment.posts.size() == 2 && !fragment.swipeRefresh.isRefreshing());
            // Rows come out newest first, with the entity decoded and the date shown as month
            // name, two-digit day and year.
            assertEquals(List.of("New / February 01, 2024", "Old - one / January 05, 2024"), titles(fragment));
            String first = server.requests.get(0);
            // The first fetch asks for up to 100 posts with a field list and no after filter.
            assertTrue(first, first.contains("per_page=100") && first.contains("_fields=id,title,author,api_author_name,date,modified"));
            assertFalse(first.contains("after="));

            server.answer("/wp-json/wp/v2/posts", 200, "application/json", "[]");
            fragment.onRefresh();
            Await.until(() -> server.requests.size() == 2 && !fragment.swipeRefresh.isRefreshing());
            // The refresh asks only for posts modified after the newest stored modified value
            // (URL-encoded) and filters on post_modified; its empty answer keeps both posts.
            assertTrue(server.requests.get(1).contains("after=2024-02-02T10%3A00%3A00&date_query_column=post_modified"));
            assertEquals(2, fragment.posts.size());

            // A new fragment on the same feed also starts from the stored modified time instead of
            // fetching everything again.
            PostListFragment reopened = openLink(1, server.url("/wp-json/wp/v2/posts"));
            Await.until(() -> server.requests.size() == 3 && !reopened.swipeRefresh.isRefreshing() && reopened.posts.size() == 2);
            assertTrue(server.requests.get(2).contains("after=2024-02-02T10%3A00%3A00"));

            // A 500 answer leaves the list as it was.
            server.answer("/wp-json/wp/v2/posts", 500, "text/plain", "broken");
            fragment.onRefresh();
            Await.until(() -> server.requests.size() == 4 && !fragment.swipeRefresh.isRefreshing());
            assertEquals(2, fragment.posts.size());
        }
    }

    /**
     * Seeds both posts under source "feed" and puts a one-id filter list under the given argument
     * key. It then hosts the fragment in a bare activity and waits until it has loaded something.
     */
    private PostListFragment hostStored(String argument, int id) throws Exception {
        AppDatabase.insertPosts(context, "feed", Arrays.asList(new com.google.gson.Gson().fromJson(POSTS, Post[].class)));
        PostListFragment fragment = PostListFragment.newInstance("Firebase", "Feed", "feed", false);
        fragment.getArguments().putSerializable(argument, new ArrayList<>(List.of(id)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Await.until(() -> fragment.posts.size() > 0);
        return fragment;
    }

    @Test
    public void categoryAndTagArgumentsFilterTheStoredPosts() throws Exception {
        // Category 3 keeps post 1, excluding category 3 leaves post 2 first, and tag 7 matches
        // only post 1.
        assertEquals(1, hostStored("categories", 3).posts.get(0).id);
        assertEquals(2, hostStored("exclude_categories", 3).posts.get(0).id);
        PostListFragment tagged = hostStored("tags", 7);
        assertEquals(1, tagged.posts.size());
        assertEquals(1, tagged.posts.get(0).id);
    }

    @Test
    public void aFirebaseFeedDownloadsOnlyChangedFilesAndRecordsMissingOnes() throws Exception {
        System.setProperty("firebase.storage.root", folder.getRoot().getPath());
        File file = new File(folder.getRoot(), "bucket/feeds/library.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), POSTS.getBytes(StandardCharsets.UTF_8));
        String url = "gs://bucket/feeds/library.json";
        PostListFragment fragment = openLink(2, url);
        Await.until(() -> fragment.posts.size() == 2 && !fragment.swipeRefresh.isRefreshing());

        // With the rows deleted but the file unchanged, the refresh leaves the list empty, which
        // shows the download was skipped.
        AppDatabase.instance.postDao().deleteBySource(url);
        fragment.onRefresh();
        Await.until(() -> fragment.posts.isEmpty() && !fragment.swipeRefresh.isRefreshing());

        // Renaming one title changes the file's contents, so the next refresh downloads and stores
        // it again, and "Newer" comes first.
        Files.write(file.toPath(), POSTS.replace("\"New\"", "\"Newer\"").getBytes(StandardCharsets.UTF_8));
        fragment.onRefresh();
        Await.until(() -> fragment.posts.size() == 2 && "Newer".equals(fragment.posts.get(0).title.rendered));

        // The download is staged in a tmp_ file named from the URL's cache key, and that file must
        // be gone once the task completes.
        File temp = new File(context.getFilesDir(), "files/tmp_" + CacheKeys.fileNameFor(url));
        Files.write(file.toPath(), POSTS.getBytes(StandardCharsets.UTF_8));
        // Clearing the registry means the wait sees only this refresh's task; the file is
        // rewritten 300 ms into the refresh, and the test waits for the task to complete and the
        // temp file to disappear.
        DownloadTaskRegistry.tasks.clear();
        fragment.onRefresh();
        Thread.sleep(300);
        Files.write(file.toPath(), (POSTS + "  ").getBytes(StandardCharsets.UTF_8));
        Await.until(() -> !DownloadTaskRegistry.tasks.isEmpty() && DownloadTaskRegistry.tasks.get(0).isComplete());
        Await.until(() -> !temp.exists());

        // The stored MD5 lives under md5_ plus the cache key. Cutting the file to its first 40
        // characters makes it invalid JSON, and the test expects the hash to change while both
        // listed posts remain.
        String md5Key = "md5_" + CacheKeys.fileNameFor(url);
        String md5 = PreferenceStore.getString(context, md5Key);
        Files.write(file.toPath(), POSTS.substring(0, 40).getBytes(StandardCharsets.UTF_8));
        fragment.onRefresh();
        Await.until(() -> !md5.equals(PreferenceStore.getString(context, md5Key)) && !fragment.swipeRefresh.isRefreshing());
        assertEquals(2, fragment.posts.size());

        // A feed file that does not exist leaves no posts and stores false under 200_ plus its
        // cache key.
        String missing = "gs://bucket/feeds/missing.json";
        PostListFragment absent = openLink(2, missing);
        Await.until(() -> !absent.swipeRefresh.isRefreshing());
        String key = "200_" + CacheKeys.fileNameFor(missing);
        assertTrue(PreferenceStore.preferences(context).contains(key));
        assertFalse(PreferenceStore.preferences(context).getBoolean(key, true));
        assertTrue(absent.posts.isEmpty());
    }

    @Test
    public void tappingAPostOpensItsDetailsAndShareSendsItsTitleAndLink() throws Exception {
        PostListFragment fragment = hostStored("tags", 7);
        AppDatabase.insertPosts(context, "feed", Arrays.asList(new com.google.gson.Gson().fromJson(POSTS, Post[].class)));
        fragment.getArguments().remove("tags");
        // Dropping the tag filter from both the arguments and the field before loadPosts lets both
        // posts show.
        fragment.tags = null;
        fragment.loadPosts();
        Await.until(() -> fragment.posts.size() == 2);
        titles(fragment);
        // Row 1 is post 1, because post 2 is newer and listed first; the details intent carries
        // post 1's id, the list order 2, 1, the data source and the feed key.
        fragment.recyclerView.getChildAt(1).findViewById(R.id.row).performClick();
        Intent details = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("post_id", 0));
        assertEquals(List.of(2, 1), details.getIntegerArrayListExtra("postids"));
        assertEquals("Firebase", details.getStringExtra("data_source"));
        assertEquals("feed", details.getStringExtra("FEED_URL"));

        // Share sends the decoded title followed by the link as plain text.
        fragment.recyclerView.getChildAt(1).findViewById(R.id.share).performClick();
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Old - one https://www.portal.example/1"));
    }

    @Test
    public void anUpdateForTheSameFeedReloadsTheList() throws Exception {
        PostListFragment fragment = hostStored("tags", 7);
        // Only the field is cleared, so the list keeps its one tagged post until something reloads
        // it.
        fragment.tags = null;
        // A broadcast for another feed must leave the list alone; the sleep and idle give it time
        // to act before the check.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("API_DATA_UPDATE").putExtra("FEED_URL", "OTHER"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.posts.size());
        // "FEED" differs from the fragment's "feed" only in case, yet this broadcast is expected
        // to reload both posts.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("API_DATA_UPDATE").putExtra("FEED_URL", "FEED"));
        Await.until(() -> fragment.posts.size() == 2);
    }
}
