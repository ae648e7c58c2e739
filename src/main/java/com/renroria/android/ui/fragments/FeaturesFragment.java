/*
 * Shows a pager of feature pages full screen, hiding the action bar while the fragment is resumed
 * and showing it again when the user skips or the fragment stops.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.ui.adapters.SamplePagerAdapter;

@Deprecated
public class FeaturesFragment extends BaseFragment {
    @InjectView(R.id.pager)
    protected ViewPager viewPager;

    public static FeaturesFragment newInstance() {
        FeaturesFragment fragment = new FeaturesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_features;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden on every resume, so the bar stays hidden after returning to this screen.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is set once the view exists, because the pager comes from the inflated
        // layout.
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Shows the bar before going back, so the previous screen gets it visible again.
     */
    @OnClick(R.id.skip_button)
    public void onSkipClick() {
        getActionBar().show();
        getActivity().onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores the bar when the fragment stops, covering exits that do not go through the skip
        // button.
        if (getActionBar() != null && !getActionBar().isShowing()) {
            getActionBar().show();
        }
    }
}
