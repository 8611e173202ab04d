package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

/** The androidx FragmentPagerAdapter, whose getCount and getItem the code also writes as d and s. */
public abstract class PagerFragmentAdapter extends FragmentPagerAdapter {

    public PagerFragmentAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return d();
    }

    @Override
    public Fragment getItem(int position) {
        return s(position);
    }

    public int d() {
        return 0;
    }

    public Fragment s(int position) {
        return null;
    }
}
