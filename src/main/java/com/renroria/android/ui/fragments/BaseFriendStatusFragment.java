/*
 * Shared form for creating or editing a family relationship invite, where a subclass's isNewInvite
 * decides whether the form starts blank or is filled from the UserFamily passed in the fragment
 * arguments. onCreate reads that UserFamily, and onViewCreated fills the relationship spinner and
 * the two visibility switches; for an existing invite it also attaches change listeners that set
 * saveRequired and rebuild the options menu. onCreateOptionsMenu offers an invite action when no
 * familyInvite is loaded and a save action only after an edit. onOptionsItemSelected sends the
 * form through inviteFamily or updateFamily, delete goes through a confirmation dialog, and every
 * successful server call leaves the screen through goBack.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.FamilyInvite;
import com.renroria.android.network.retrofit.model.PetVisibility;
import com.renroria.android.network.retrofit.model.RelationshipType;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.ui.adapters.BaseConstantsAdapter;
import com.renroria.android.utils.AppSettings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseFriendStatusFragment extends BaseFragment
{
    @InjectView(R.id.username)
    protected EditText usernameView;

    @InjectView(R.id.relationship)
    protected Spinner relationshipSpinner;

    @InjectView(R.id.see_their_pets)
    protected Switch seeTheirPetsSwitch;

    @InjectView(R.id.see_my_pets)
    protected Switch seeMyPetsSwitch;

    @InjectView(R.id.deleteButton)
    protected Button deleteButton;

    /**
     * Read from the arguments in onCreate and null when none were given; the edit branch of
     * onViewCreated, the save action and isUserInvitee all dereference it, so an existing-invite
     * screen depends on it being supplied.
     */
    protected UserFamily userFamily;
    /**
     * Set only in the existing-invite branch of onViewCreated; while it is null the menu offers
     * invite rather than save, and delete and save both read and write through it.
     */
    protected FamilyInvite familyInvite;
    protected Bundle extras;
    /**
     * Starts false and is only ever set to true, by the spinner and switch listeners, which makes
     * the save action appear.
     */
    protected boolean saveRequired;

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.fragment_invite_family;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this the fragment is never asked for menu items, so neither the invite nor the
        // save action would appear.
        setHasOptionsMenu(true);

        extras = getArguments();
        if (extras != null)
        {
            // The key has to match the one the caller used when building the arguments, or
            // userFamily stays null.
            userFamily =  extras.getParcelable("com.renroria.android.userFamily");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built from the app's relationship types and also maps a stored
        // relationship status back to a spinner row below.
        BaseConstantsAdapter<RelationshipType> spinnerAdapter = new BaseConstantsAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, AppSettings.getDataConstants().getRelationshipTypes());

        relationshipSpinner.setAdapter(spinnerAdapter);

        if (isNewInvite())
        {
            // A new invite starts with the email field focused and both visibility switches on.
            usernameView.requestFocus();
            seeMyPetsSwitch.setChecked(true);
            seeTheirPetsSwitch.setChecked(true);
        }
        else
        {
            familyInvite = userFamily.getFamilyInvite();
            deleteButton.setVisibility(View.VISIBLE);
            usernameView.setText(familyInvite.getEmailAddress());

            // getSelectedPosition turns the invite's stored relationship status into the matching
            // adapter row.
            int selectedPosition = spinnerAdapter.getSelectedPosition(familyInvite.getRelationshipStatus());
            relationshipSpinner.setSelection(selectedPosition, true);


            PetVisibility visibility = familyInvite.getFromPetVisibility();
            // A missing visibility is shown as both sides visible, the same default a new invite
            // starts with.
            if (visibility == null)
            {
                visibility = new PetVisibility(true, true);
            }

            seeMyPetsSwitch.setChecked(visibility.isMyPetsVisible());
            seeTheirPetsSwitch.setChecked(visibility.isTheirPetsVisible());

            // The switches are given their initial values before their listener is attached below,
            // so filling the form does not by itself mark a save as needed.
            relationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    saveRequired = true;
                    // invalidateOptionsMenu makes onCreateOptionsMenu run again, which now sees
                    // saveRequired and inflates the save menu.
                    getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {
                }
            });

            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    saveRequired = true;
                    getActivity().invalidateOptionsMenu();
                }
            };

            seeMyPetsSwitch.setOnCheckedChangeListener(listener);
            seeTheirPetsSwitch.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // familyInvite is null for a new invite, so only the invite menu is shown; for an existing
        // invite nothing is added until an edit sets saveRequired.
        if (familyInvite == null)
        {
            inflater.inflate(R.menu.menu_invite, menu);
        }
        else if (saveRequired)
        {
            inflater.inflate(R.menu.menu_save, menu);
        }
    }

    /**
     * Clicks reach this both through the annotation and through the listener the view injector
     * attaches to the same button.
     */
    @OnClick(R.id.deleteButton)
    public void onDeleteClick()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_relationship_details)
                .setTitle(R.string.delete_relationship);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // familyInvite is set only on the existing-invite path, which is also the only
                // path where the delete button is made visible.
                apiService.deleteFamilyMember(mCurrentUser.getUserId(), familyInvite.getUserFamilyId(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        goBack();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The request can finish after the fragment has left its activity, in
                        // which case the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Error deleting relationship. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected abstract boolean isNewInvite();

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_invite)
        {
            showProgressDialog("Sending Invitation");
            // A fresh FamilyInvite is built from the current form values rather than reusing
            // familyInvite, which is null on this path.
            FamilyInvite invite = new FamilyInvite();
            invite.setEmailAddress(usernameView.getText().toString());

            RelationshipType selectedRelationshipType = (RelationshipType) relationshipSpinner.getSelectedItem();
            invite.setRelationshipStatus(selectedRelationshipType.getId());

            // Visibility is always rebuilt from both switches, so the request carries the values
            // currently on screen.
            PetVisibility visibility = new PetVisibility();
            visibility.setMyPetsVisible(seeMyPetsSwitch.isChecked());
            visibility.setTheirPetsVisible(seeTheirPetsSwitch.isChecked());
            invite.setFromPetVisibility(visibility);

            apiService.inviteFamily(getCurrentUser().getUserId(), invite, new Callback<UserFamily>() {
                @Override
                public void success(UserFamily userFamily, Response response) {
                    hideProgressDialog();
                    goBack();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error sending invition. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else if (item.getItemId() == R.id.action_save)
        {
            showProgressDialog("Updating Information");
            // The loaded familyInvite is overwritten in place and attached back to userFamily, and
            // the whole userFamily is then sent to updateFamily.
            familyInvite.setEmailAddress(usernameView.getText().toString());

            RelationshipType selectedRelationshipType = (RelationshipType) relationshipSpinner.getSelectedItem();
            familyInvite.setRelationshipStatus(selectedRelationshipType.getId());

            PetVisibility visibility = new PetVisibility();
            visibility.setMyPetsVisible(seeMyPetsSwitch.isChecked());
            visibility.setTheirPetsVisible(seeTheirPetsSwitch.isChecked());
            familyInvite.setFromPetVisibility(visibility);

            userFamily.setFamilyInvite(familyInvite);

            apiService.updateFamily(mCurrentUser.getUserId(), userFamily.getUserFamilyId(), userFamily, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    hideProgressDialog();
                    goBack();
                }

                @Override
                public void failure(RetrofitError error) {
                    // The progress dialog is hidden on both outcomes; an update failure shows the
                    // error's localized message, while an invite failure shows a fixed toast.
                    hideProgressDialog();
                    showError(error.getLocalizedMessage());
                }
            });
        }

        // Handled actions still fall through to the superclass, whose result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    private void goBack()
    {
        // Skipping a detached or finishing activity avoids calling onBackPressed when the request
        // completes after the user has already left.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            getActivity().onBackPressed();
        }
    }

    /**
     * True when the current user is the receiving side of the relationship; it needs userFamily,
     * so it only makes sense for an existing invite.
     */
    protected boolean isUserInvitee()
    {
        return userFamily.getToUser().getUserId() == mCurrentUser.getUserId();
    }
}
