package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.RemindersViewPagerFragment;

/**
 * Lists the reminders of the pet in the "pet" extra, with the pet's name as the toolbar title: the
 * reminder pager on its pet reminders page (VetRemindersActivity opens it on the vet's).
 */
public class PetRemindersActivity extends BaseActivity {

    public static final String PARAM_PET = "pet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_reminders);

        Pet pet = (Pet) getIntent().getSerializableExtra(PARAM_PET);

        Toolbar toolbar = getToolBar();
        TextView titleView = toolbar == null ? null : (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null && pet != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titleView.setText(pet.getName());
        }

        // Without a pet there is nothing to list. On recreation the fragment manager restores the
        // earlier fragment.
        if (savedInstanceState == null && pet != null) {
            addFragment(R.id.content, RemindersViewPagerFragment.newInstance(pet.getPetId(), 0));
        }
    }
}
