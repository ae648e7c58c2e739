/*
 * Feeds a ViewPager from a list of BaseFragment pages that the caller builds and may replace
 * through setFragments; a null list yields no pages and a null item.
 */
package com.renroria.android.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renroria.android.ui.fragments.BaseFragment;

import java.util.List;

public class VetPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public VetPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (getFragments() != null && position <= getFragments().size()) {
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
        // POSITION_NONE makes the pager drop and re-request every page after notifyDataSetChanged,
        // so a list swapped in through setFragments is shown.
        return POSITION_NONE;
    }

}
