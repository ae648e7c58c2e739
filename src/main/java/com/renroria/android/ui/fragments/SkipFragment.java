package com.renroria.android.ui.fragments;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base for the optional steps of profile completion. The toolbar shows a Skip action, which
 * calls skipScreen; the subclass decides where skipping leads.
 */
public abstract class SkipFragment extends BaseFragment {

    protected static final int MENU_ITEM_SKIP = 0x5c1;

    protected abstract void skipScreen();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu.findItem(MENU_ITEM_SKIP) == null) {
            MenuItem skip = menu.add(Menu.NONE, MENU_ITEM_SKIP, Menu.NONE, "Skip");
            skip.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_SKIP) {
            if (!isRemoved()) {
                closeKeyboard();
                skipScreen();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
