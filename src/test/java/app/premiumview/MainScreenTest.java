package app.premiumview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.premiumview.activities.MainActivity;
import app.premiumview.feed.WebViewFragment;
import app.premiumview.sync.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void showsOneWebPageLoadingTheStartUrl() {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "default_lang", "en");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pagerAdapter.getCount());
        WebViewFragment fragment = (WebViewFragment) activity.pagerAdapter.currentFragment;
        assertEquals("https://www.portal.example/android-english/", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
