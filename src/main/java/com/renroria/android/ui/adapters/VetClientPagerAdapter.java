/*
 * Feeds a ViewPager from a caller-owned list of VetClientPagerFragment pages, which setFragments
 * can swap for another list. A null list counts as zero pages, and a null or empty list or an
 * index past the end gives a null page.
 */
package com.renroria.android.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renroria.android.ui.fragments.VetClientPagerFragment;

import java.util.List;

public class VetClientPagerAdapter extends FragmentPagerAdapter {

    private List<VetClientPagerFragment> fragments;

    public VetClientPagerAdapter(FragmentManager childFragmentManager, List<VetClientPagerFragment> fragmentList) {
        super(childFragmentManager);
        this.fragments = fragmentList;
    }

    public List<VetClientPagerFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<VetClientPagerFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (getFragments() != null && getFragments().size() != 0 && position <= getFragments().size() - 1) {

            return getFragments().get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if (getFragments() != null) {
            return getFragments().size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on each
        // notifyDataSetChanged, so pages are requested again from the current list.
        return POSITION_NONE;
    }

}
