/*
 * Pager listener that pauses the web view of the page being left and resumes the web view of the
 * newly selected page. The activity's pageIndex is shared state: it holds the previous selection
 * until this listener overwrites it. Scroll callbacks are ignored.
 */
package app.premiumview.ui;

import androidx.fragment.app.Fragment;

import app.premiumview.activities.MainActivity;

import app.premiumview.feed.WebViewFragment;

import androidx.viewpager.widget.ViewPager;

public final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public PagerPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // pageIndex still holds the old position here, so it must be read before the assignment
        // below. Fragments that are not WebViewFragment are skipped.
        Fragment f = activity.pagerAdapter.fragments.get(activity.pageIndex);
        if (f instanceof WebViewFragment) {
            ((WebViewFragment) f).pauseWebview();
        }
        activity.pageIndex = position;
        f = activity.pagerAdapter.fragments.get(position);
        if (f instanceof WebViewFragment) {
            ((WebViewFragment) f).resumeWebview();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
