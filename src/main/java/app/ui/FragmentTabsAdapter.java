/*
 * Pager adapter that serves fragments from a list with parallel titles and records which fragment
 * the pager last made primary. addFragment appends to both lists together, so an index maps to the
 * matching fragment and title for getItem and getPageTitle. setPrimaryItem stores the object the
 * pager passes, so currentFragment stays null until the pager first calls it.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * getCount() counts only fragments; fragmentTitles does not affect the count.
 */
public final class FragmentTabsAdapter extends FragmentPagerAdapter {
    /**
     * Updated on every setPrimaryItem call; callers read it to reach the visible page.
     */
    public Fragment currentFragment;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> fragmentTitles = new ArrayList<>();

    public FragmentTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Indexes titles by the same position as fragments, which holds only while entries are
        // added through addFragment.
        return this.fragmentTitles.get(position);
    }

    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        // Adding the title after the fragment keeps both lists the same length, so getPageTitle
        // never sees a missing title for a valid page.
        this.fragmentTitles.add(title);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentFragment = (Fragment) object;
    }
}
