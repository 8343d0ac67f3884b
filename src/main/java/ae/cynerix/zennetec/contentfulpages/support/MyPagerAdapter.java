/*
 * Feeds a ViewPager from a list of fragments built in advance. The page count and page order are
 * those of the list.
 */
package ae.cynerix.zennetec.contentfulpages.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a prebuilt list of fragments, in list order.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is kept as given, not copied, so later changes to it change what the pager sees.
     */
    private ArrayList<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance each time a position is asked for; position must be
        // within 0..size-1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
