/*
 * Shows reminders for one pet. The Pet extra supplies the toolbar title and the pet id given to a
 * RemindersViewPagerFragment. Without a pet, the title stays unset and no fragment is added. The
 * home button closes the screen.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.RemindersViewPagerFragment;

public class VetRemindersActivity extends BaseActivity {

    public static final String PARAM_PET = "pet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet_reminders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = null;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        }
        Pet pet = null;
        if (getIntent().hasExtra(PARAM_PET)) {
            pet = (Pet) getIntent().getSerializableExtra(PARAM_PET);
        }
        if  (textView != null && pet != null) {
            textView.setText(pet.getName());
        }
        // Added only on a fresh start and only with a pet; the second argument, 1, is passed
        // through unchanged.
        if (savedInstanceState == null && pet != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content,
                    RemindersViewPagerFragment.newInstance(pet.getPetId(), 1)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean shouldInject() {
        return false;
    }
}
