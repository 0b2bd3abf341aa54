/*
 * Drives PostDetailsActivity through intents that carry a post id, its data source, a feed URL and
 * the ordered id list that swipes walk through. Posts are either seeded into AppDatabase under a
 * source key or served by a local TestServer. The tests use Await to wait until the web view has
 * been given the post's body. They check title display, a link no app can open, swipe navigation
 * that stops at both ends, fetching and storing a missing post, deleting a post the server answers
 * with 404, returning to MainActivity on failure, and full-screen video.
 */
package app.premiumview.activities;

import app.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import app.TestServer;
import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

import com.google.gson.Gson;

import hjs.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
        }
        AppDatabase.instance = null;
    }

    /**
     * Builds a post in WordPress REST shape; "Body <id>" is the text showing() looks for, and the
     * id is used as the single day digit of the date, so ids must be 1 to 9.
     */
    private static String json(int id, String title) {
        return "{\"id\":" + id + ",\"title\":{\"rendered\":\"" + title + "\"},\"content\":{\"rendered\":\"<p>Body " + id
                + "</p>\"},\"date\":\"2024-01-0" + id + "T00:00:00\",\"link\":\"https://www.portal.example/" + id + "\"}";
    }

    /**
     * Parses each id into a Post with Gson and stores them all under one source key.
     */
    private void store(String source, int... ids) {
        List<Post> posts = new ArrayList<>();
        for (int id : ids) {
            posts.add(new Gson().fromJson(json(id, "Post " + id), Post.class));
        }
        AppDatabase.insertPosts(context, source, posts);
    }

    /**
     * The varargs ids become the postids list in the order given, and swipes move along that list.
     */
    private PostDetailsActivity open(String source, String feedUrl, int id, Integer... ids) {
        Intent intent = new Intent(context, PostDetailsActivity.class).putExtra("post_id", id).putExtra("data_source", source)
                .putExtra("FEED_URL", feedUrl).putExtra("title", "Feed")
                .putIntegerArrayListExtra("postids", new ArrayList<>(List.of(ids)));
        return Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
    }

    /**
     * Sends a down event and an up event 100 ms apart at nearly the same height; a fromX greater
     * than toX is a right-to-left swipe, which moves to the next id in the list.
     */
    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 110, 0));
    }

    /**
     * A post counts as shown only once currentPost has that id and the HTML last handed to the web
     * view contains its body.
     */
    private static boolean showing(PostDetailsActivity activity, int id) {
        return activity.currentPost != null && activity.currentPost.id == id
                && shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("Body " + id);
    }

    @Test
    public void aStoredPostIsShownAndSwipesMoveThroughTheList() throws Exception {
        store("feed", 1, 2, 3);
        // The list is 3, 2, 1 and the middle post opens first, so one swipe in each direction
        // reaches an end.
        PostDetailsActivity activity = open("Firebase", "feed", 2, 3, 2, 1);
        Await.until(() -> showing(activity, 2));
        assertEquals("Post 2", activity.getSupportActionBar().getTitle().toString());
        // With activity checking on, a startActivity call that nothing resolves fails, so the
        // unknown scheme is consumed and reported with the no_application toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "unknown-app://open"));
        assertEquals(context.getString(R.string.no_application), ShadowToast.getTextOfLatestToast());

        swipe(activity.webView, 400, 50);
        Await.until(() -> showing(activity, 1));
        // Post 1 is the last id, so this swipe has no post to move to; the sleep and looper idle
        // let any posted work run before the test checks that the id has not changed.
        swipe(activity.webView, 400, 50);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.currentPostId);

        swipe(activity.webView, 50, 400);
        Await.until(() -> showing(activity, 2));
        swipe(activity.webView, 50, 400);
        Await.until(() -> showing(activity, 3));
        // Post 3 is the first id, so this swipe likewise must leave the current id unchanged.
        swipe(activity.webView, 50, 400);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.currentPostId);
    }

    @Test
    public void aMissingPostIsFetchedOrTheScreenReturnsToTheMainScreen() throws Exception {
        try (TestServer server = new TestServer()) {
            // Post 5 is not stored, so it must be fetched from the feed URL with the id appended;
            // the fetched copy is then saved under that feed URL.
            server.answer("/posts/5", 200, "application/json", json(5, "Fetched"));
            PostDetailsActivity fetched = open("WpApi", server.url("/posts"), 5, 5);
            Await.until(() -> showing(fetched, 5));
            assertEquals("Fetched", fetched.getSupportActionBar().getTitle().toString());
            assertNotNull(AppDatabase.instance.postDao().findByIdAndSource(5, server.url("/posts")));

            // A 404 for post 6 must make the screen show error_post_loading, finish, and start
            // MainActivity.
            server.answer("/posts/6", 404, "application/json", "{\"code\":\"rest_post_invalid_id\"}");
            PostDetailsActivity failed = open("WpApi", server.url("/posts"), 6, 6);
            swipe(failed.webView, 400, 50);
            Await.until(failed::isFinishing);
            assertEquals(context.getString(R.string.error_post_loading), ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPostTheServerNoLongerHasIsDeletedAndOneItHasStays() throws Exception {
        try (TestServer server = new TestServer()) {
            String feed = server.url("/posts");
            // Both posts are cached, yet opening post 1 still sends exactly one request, and its
            // 200 answer leaves the post stored and the screen open.
            store(feed, 1, 2);
            server.answer("/posts/1", 200, "application/json", json(1, "Post 1"));
            server.answer("/posts/2", 404, "application/json", "{\"code\":\"rest_post_invalid_id\"}");

            PostDetailsActivity kept = open("WpApi", feed, 1, 1, 2);
            Await.until(() -> server.requests.size() == 1 && kept.loadingView.getVisibility() == View.GONE);
            // The pause and idle give a delayed finish the chance to happen before the test
            // asserts that the screen is still open.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!kept.isFinishing());
            assertNotNull(AppDatabase.instance.postDao().findByIdAndSource(1, feed));

            // Post 2's 404 must remove the stored copy and send the user back to MainActivity.
            PostDetailsActivity gone = open("WpApi", feed, 2, 1, 2);
            Await.until(gone::isFinishing);
            assertNull(AppDatabase.instance.postDao().findByIdAndSource(2, feed));
            assertEquals(MainActivity.class.getName(), shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fullScreenVideoHidesTheBarsAndRestoresThem() throws Exception {
        store("feed", 1);
        PostDetailsActivity activity = open("Firebase", "feed", 1, 1);
        Await.until(() -> showing(activity, 1));
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // The one-element array lets the lambda record that the custom view callback ran.
        boolean[] hidden = {false};
        View video = new View(activity);
        // Entering full screen hides the action bar, shows the custom view container and sets both
        // the fullscreen and hide-navigation flags; leaving reverses all three and calls the
        // callback.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(!activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.customViewContainer.getVisibility());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.customViewContainer.getVisibility());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
