/*
 * Checks that ModuleActivity, opened with a "linkIndex" extra, shows the matching AppConfig.names
 * entry as its title and picks its page by entry. Index 0 gets a WebViewFragment that loads
 * AppConfig.urls[0]. Index 1 gets a PostListFragment bound to the local TestServer feed with data
 * source "WpApi". The static AppConfig.urls array is swapped for the test and restored in finally,
 * so later tests see the original URLs.
 */
package app.premiumview.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.TestServer;
import app.premiumview.feed.PostListFragment;
import app.premiumview.feed.WebViewFragment;
import app.premiumview.sync.PreferenceStore;

import config.AppConfig;

import hjs.android.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up the activity for one config entry, then drains the main looper so
     * fragment transactions and posted work are done before assertions read views.
     */
    private ModuleActivity open(int index) {
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(context, ModuleActivity.class).putExtra("linkIndex", index)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheLinksTitleAndPageByTypeAndGoesBackOnUp() throws Exception {
        PreferenceStore.putString(context, "default_lang", "en");
        String[] urls = AppConfig.urls;
        try (TestServer server = new TestServer()) {
            // An empty JSON array is enough here, because the test checks only how the list page
            // is wired and not its rows.
            server.answer("/posts", 200, "application/json", "[]");
            // Only slot 1 is pointed at the server while slots 0 and 2 keep their configured
            // values, so urls must have at least three entries.
            AppConfig.urls = new String[]{urls[0], server.url("/posts"), urls[2]};

            ModuleActivity web = open(0);
            assertEquals(AppConfig.names[0], web.titleView.getText().toString());
            Fragment page = web.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
            assertEquals(AppConfig.urls[0], shadowOf(((WebViewFragment) page).webView).getLastLoadedUrl());
            // The Up item (android.R.id.home) must be consumed and must finish the activity.
            assertTrue(web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertTrue(web.isFinishing());

            ModuleActivity posts = open(1);
            assertEquals(AppConfig.names[1], posts.titleView.getText().toString());
            PostListFragment list = (PostListFragment) posts.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
            assertEquals(server.url("/posts"), list.feedUrl);
            assertEquals("WpApi", list.dataSource);
        } finally {
            AppConfig.urls = urls;
        }
    }
}
