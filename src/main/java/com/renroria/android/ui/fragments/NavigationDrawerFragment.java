package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.constants.IMenuItem;
import com.renroria.android.constants.Navigation;
import com.renroria.android.model.NavigationItem;
import com.renroria.android.otto.events.AnimateNavIconEvent;
import com.renroria.android.otto.events.MenuItemsChangedEvent;
import com.renroria.android.ui.activities.BaseActivity;
import com.renroria.android.ui.adapters.NavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: one row per entry of Navigation.getMenuItems(), so a row's position is
 * the drawer position the host's NavigationDrawerCallbacks receives. The toolbar's navigation icon
 * opens the drawer, or, while showNavIcon(true) is in force, acts as a back arrow.
 */
public class NavigationDrawerFragment extends BaseFragment {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private NavigationAdapter mAdapter;
    private int mCurrentSelectedPosition = -1;
    private boolean mShowingBackIcon;

    public NavigationDrawerFragment() {
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_navigation_drawer;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's menu stays in charge; the drawer only answers the toggle's item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawerListView = (ListView) view.findViewById(R.id.navigation_list);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // MainActivity.launchScreen opens the new pet screen for position 100.
        view.findViewById(R.id.add_pet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(100);
            }
        });
        loadMenuItems();
    }

    private void loadMenuItems() {
        if (mDrawerListView == null || getActivity() == null) {
            return;
        }
        List<NavigationItem> rows = new ArrayList<>();
        for (IMenuItem item : Navigation.getMenuItems()) {
            rows.add(new NavigationItem(item));
        }
        mAdapter = new NavigationAdapter(getActivity(), R.layout.navigation_item, rows);
        mDrawerListView.setAdapter(mAdapter);
        if (mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < rows.size()) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        Activity activity = getActivity();
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        Toolbar toolbar = activity instanceof BaseActivity ? ((BaseActivity) activity).getToolBar() : null;
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar, R.string.Home, R.string.Close);
        } else {
            mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.Home, R.string.Close);
        }
        // While the back arrow shows, the navigation icon goes back instead of opening the drawer.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                closeKeyboard();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(!mShowingBackIcon);
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mDrawerToggle != null) {
                    mDrawerToggle.syncState();
                }
            }
        });
    }

    /**
     * Shows the back arrow (true) or the drawer icon (false) as the toolbar's navigation icon.
     * While the arrow shows, the drawer can't be swiped open.
     */
    public void showNavIcon(boolean showBack) {
        mShowingBackIcon = showBack;
        if (mDrawerToggle == null || mDrawerLayout == null) {
            return;
        }
        mDrawerToggle.setDrawerIndicatorEnabled(!showBack);
        mDrawerLayout.setDrawerLockMode(showBack ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        if (!showBack) {
            mDrawerToggle.syncState();
        }
    }

    public void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null && mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Closes an open drawer. True when it did, so the host need not handle the press.
     */
    public boolean handleBackPressed() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onAnimateNavIcon(AnimateNavIconEvent event) {
        showNavIcon(true);
    }

    @Subscribe
    public void onMenuItemsChanged(MenuItemsChangedEvent event) {
        loadMenuItems();
    }
}
