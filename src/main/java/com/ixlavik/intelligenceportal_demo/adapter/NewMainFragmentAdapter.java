/*
 * Supplies a pager with fragments from a list that can be replaced at runtime. Replacing the list
 * first removes the old fragments from the FragmentManager, then tells the pager to rebuild every
 * page.
 */
package com.ixlavik.intelligenceportal_demo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class NewMainFragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager fm;

    /**
     * Stays null after the one-argument constructor, so setFragments must run before the pager
     * asks for items or a count.
     */
    List<Fragment> fragments ;

    public NewMainFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public NewMainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
        this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {

		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

    public void setFragments(ArrayList fragments) {
        if(this.fragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals at once, so they finish before the new list is installed and the
            // pager asks for items again.
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list, removing the old fragments from the manager first.
     */
    public void updateFragment(ArrayList fragments) {
        setFragments(fragments);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and recreate every page on notifyDataSetChanged instead of keeping
        // the old ones.
        return POSITION_NONE;
    }
}
