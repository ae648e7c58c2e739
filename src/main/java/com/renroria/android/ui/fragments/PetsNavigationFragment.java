/*
 * Hosts the pets section as a stack of child fragments inside one container. The view starts with
 * MyPetsFragment on the child back stack. Each PetClickedEvent posts a nav-icon animation event
 * and pushes a PetFragment for that pet with fade animations. Back events pop the child stack but
 * never remove the first entry, and hiding or showing the fragment pauses or resumes its scoped
 * bus.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.otto.events.AnimateNavIconEvent;
import com.renroria.android.otto.events.OnBackPressedEvent;
import com.renroria.android.otto.events.PetClickedEvent;

public class PetsNavigationFragment extends BaseFragment {

    public static PetsNavigationFragment newInstance() {
        Bundle args = new Bundle();
        PetsNavigationFragment fragment = new PetsNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root list is added to the back stack too, so the stack count starts at 1.
        getChildFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(R.id.content, MyPetsFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the scoped bus is paused and resumed again when the fragment is shown.
        if(hidden) {
            scopedBus.paused();
        }
        else {
            scopedBus.resumed();
        }
    }

    @Subscribe
    public void onBackPressed(OnBackPressedEvent event) {
        // Popping only above one entry keeps the root MyPetsFragment in place.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Subscribe
    public void onPetClicked(PetClickedEvent event) {
        // The nav-icon animation event is posted before the PetFragment is pushed, and the
        // fragment is tagged with its class's simple name.
        scopedBus.post(new AnimateNavIconEvent());
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                        android.R.anim.fade_out)
                .addToBackStack(null)
                .add(R.id.content, PetFragment.newInstance(event.pet), PetFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }
}
