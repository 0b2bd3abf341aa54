package app.ui;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.i0_2;
import androidx.fragment.app.p_2;

import java.util.ArrayList;

/**
 * b() counts only fragments; fragmentTitles does not affect the count.
 */
public final class FragmentTabsAdapter extends i0_2 {
    public p_2 currentFragment;
    public final ArrayList fragments = new ArrayList();
    public final ArrayList fragmentTitles = new ArrayList();

    public FragmentTabsAdapter(e0_2 fm) {
        super(fm);
    }

    @Override
    public final int b() {
        return this.fragments.size();
    }
}
