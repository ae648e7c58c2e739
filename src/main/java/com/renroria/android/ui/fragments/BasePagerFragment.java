/*
 * Base for pager fragments, each of which must supply its title through getTitle.
 */
package com.renroria.android.ui.fragments;

public abstract class BasePagerFragment extends BaseFragment
{
    public abstract String getTitle();
}
