package com.renroria.android.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renroria.android.ui.fragments.BasePagerFragment;

import java.util.List;

/**
 * Pages through a caller-supplied list of fragments, each providing its page title. Its size gives
 * the page count, and a null list means zero pages.
 */
public class ViewPagerFragmentAdapter<T extends BasePagerFragment> extends FragmentStatePagerAdapter {
	private List<T> mFragments;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<T> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public int getCount() {
		return (mFragments != null ? mFragments.size() : 0);
	}

	@Override
	public T getItem(int position) {
		// The position must be below the list size, or get throws IndexOutOfBoundsException.
		return mFragments.get(position);
	}

	public T getFragment(int position) {
		return getItem(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Keep the list in sync with the fragment instance restored by the pager
		T fragment = (T) super.instantiateItem(container, position);
		// The list must allow set. An unmodifiable list throws UnsupportedOperationException here.
		mFragments.set(position, fragment);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The page title comes from whichever fragment instance currently occupies that list slot.
		return getFragment(position).getTitle();
	}
}
