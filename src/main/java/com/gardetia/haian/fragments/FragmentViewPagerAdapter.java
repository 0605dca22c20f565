package com.gardetia.haian.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments for the home module pagers. The fragments are kept by the fragment manager
 * once created; the pager is the one this adapter is set on.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final ViewPager viewPager;

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager,
                                    List<? extends Fragment> fragments) {
        super(fm);
        this.viewPager = viewPager;
        this.fragments = fragments == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The fragment of the page the pager shows now, or null while it has no pages.
     */
    public Fragment getCurrentFragment() {
        if (viewPager == null || fragments.isEmpty()) {
            return null;
        }
        return fragments.get(viewPager.getCurrentItem());
    }
}
