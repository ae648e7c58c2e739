/*
 * Lets the user send a new family invitation by email, or edit, accept or delete an existing one.
 * When a UserFamily comes in the arguments, onViewCreated fills the email, relationship and two
 * pet-visibility switches from its invite and shows the delete button; otherwise the form starts
 * empty with both switches on. The options menu is picked from familyInvite and saveRequired,
 * which the edit listeners set. onOptionsItemSelected checks the email, builds the request from
 * the form, calls the API and, on success, logs analytics and leaves through goBack.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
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

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.FamilyInvite;
import com.renroria.android.network.retrofit.model.PetVisibility;
import com.renroria.android.network.retrofit.model.RelationshipType;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.adapters.BaseConstantsAdapter;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteFamilyFragment extends BaseFragment {

    @InjectView(R.id.deleteButton)
    protected Button deleteButton;

    @InjectView(R.id.username)
    protected EditText usernameView;

    @InjectView(R.id.relationship)
    protected Spinner relationshipSpinner;

    @InjectView(R.id.see_their_pets)
    protected Switch seeTheirPetsSwitch;

    @InjectView(R.id.see_my_pets)
    protected Switch seeMyPetsSwitch;

    @InjectView(R.id.prompt_view)
    DefaultLayoutPromptView promptView;

    /**
     * The relationship being edited, read from the arguments in onCreate; null means the screen is
     * creating a new invitation.
     */
    private UserFamily userFamily;
    private Bundle extras;
    /**
     * Taken from userFamily in onViewCreated and null for a new invitation; onCreateOptionsMenu
     * tests it to tell the two modes apart.
     */
    private FamilyInvite familyInvite;
    /**
     * Set by any later relationship or switch change in edit mode so the next menu build offers
     * Save; nothing here resets it.
     */
    private boolean saveRequired;

    /**
     * No arguments are set, so the fragment opens in new-invitation mode.
     */
    public static InviteFamilyFragment newInstance() {
        return new InviteFamilyFragment();
    }

    public static InviteFamilyFragment newInstance(UserFamily userFamily) {
        Bundle args = new Bundle();
        // This key must match the one onCreate reads back.
        args.putParcelable("com.renroria.android.userFamily", userFamily);
        InviteFamilyFragment fragment = new InviteFamilyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvFriends", "InviteFamilyMember");
        Analytics.trackScreen(getActivity(), "vvFriends", "InviteFamilyMember");
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        extras = getArguments();
        if (null != extras) {
            userFamily = extras.getParcelable("com.renroria.android.userFamily");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter lists relationship types from the app's data constants; its
        // getSelectedPosition maps a stored relationship status back to a row index.
        BaseConstantsAdapter<RelationshipType> typeAdapter = new BaseConstantsAdapter<>(getActivity(), android.R.layout.simple_spinner_item, AppSettings.getDataConstants().getRelationshipTypes());
        relationshipSpinner.setAdapter(typeAdapter);

        if (userFamily != null) {
            familyInvite = userFamily.getFamilyInvite();
            deleteButton.setVisibility(View.VISIBLE);
            usernameView.setText(familyInvite.getEmailAddress());
            relationshipSpinner.setSelection(typeAdapter.getSelectedPosition(familyInvite.getRelationshipStatus()), true);
            PetVisibility petVisibility = familyInvite.getFromPetVisibility();
            // An invite with no stored visibility is shown with both switches on.
            if (petVisibility == null) {
                petVisibility = new PetVisibility(true, true);
            }
            seeMyPetsSwitch.setChecked(petVisibility.isMyPetsVisible());
            seeTheirPetsSwitch.setChecked(petVisibility.isTheirPetsVisible());
            // Listeners are attached only in edit mode, after the switches were filled, so those
            // initial setChecked calls do not mark the form as changed; each later change sets
            // saveRequired and rebuilds the menu so Save appears.
            relationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    saveRequired = true;
                    getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveRequired = true;
                    getActivity().invalidateOptionsMenu();
                }
            };
            seeMyPetsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
            seeTheirPetsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            // New-invitation mode puts the cursor in the email field and defaults both visibility
            // switches to on.
            usernameView.requestFocus();
            seeMyPetsSwitch.setChecked(true);
            seeTheirPetsSwitch.setChecked(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The checks run in order: with no invite the menu is Invite, with unsaved edits it is
        // Save, with an invite this user must still accept it is Accept, and otherwise no items
        // are added.
        if (familyInvite == null) {
            inflater.inflate(R.menu.menu_invite, menu);
        } else if (saveRequired) {
            inflater.inflate(R.menu.menu_save, menu);
        } else if (userUtil.isAcceptRequired(userFamily)) {
            inflater.inflate(R.menu.menu_accept, menu);
        }
    }

    /**
     * Check validity of EmailField.
     *
     * @return true if valid, otherwise false
     */
    private boolean validEmail() {
        boolean result = false;
        // Validation uses the trimmed text. The request bodies below read the field again and trim
        // it the same way.
        String strEmail = usernameView.getText().toString().trim();

        // Both a malformed address and the signed-in user's own address fail, with the same error;
        // equals is case-sensitive, so only an exact match of the own address is refused.
        if (UserUtil.isEmailValid(strEmail) && !mCurrentUser.getEmail().equals(strEmail)) {
            result = true;
        } else {
            showError(R.string.ErrorEmail);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_invite) {
            if (!validEmail()) {
                // Returning false keeps the form open with the error shown and skips the call to
                // the base class.
                return false;
            }
            showProgressDialog("Sending Invitation");
            // A new FamilyInvite is built from the form; the relationship id comes from the
            // RelationshipType selected in the spinner.
            final FamilyInvite value = new FamilyInvite();
            value.setEmailAddress(usernameView.getText().toString().trim());
            final RelationshipType relationshipType = (RelationshipType) relationshipSpinner.getSelectedItem();
            value.setRelationshipStatus(relationshipType.getId());
            PetVisibility petVisibility = new PetVisibility();
            petVisibility.setMyPetsVisible(seeMyPetsSwitch.isChecked());
            petVisibility.setTheirPetsVisible(seeTheirPetsSwitch.isChecked());
            value.setFromPetVisibility(petVisibility);
            // The callback's UserFamily parameter hides the field of the same name and is not
            // stored.
            apiService.inviteFamily(getCurrentUser().getUserId(), value, new Callback<UserFamily>() {
                @Override
                public void success(UserFamily userFamily, Response response) {
                    hideProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("Result", "Success");
                    params.put("FamilyType", relationshipType.getName());
                    Analytics.trackEvent("vvFriends", "Invite", params);

                    //CHECK FOR APP RATING PROMPT
                    Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.FAMILY_SHARED);
                    // The rating prompt is told a family share happened, and the app records the
                    // same event name as its referring event.
                    RenroRiaApp.get(InviteFamilyFragment.this.getContext()).setReferringEvent(SignificantEvent.FAMILY_SHARED.name());

                    goBack();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("Result", error.getMessage());
                    Analytics.trackEvent("vvFriends", "Invite", params);

                    // The toast is guarded because the request can finish after the fragment has
                    // left its activity.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Error sending invition. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else if (item.getItemId() == R.id.action_save || item.getItemId() == R.id.action_accept) {
            if (!validEmail()) {
                return false;
            }
            // Save and Accept share one path; only the analytics action differs, AcceptInvite for
            // the accept item and Update otherwise.
            final String analyticsAction = item.getItemId() == R.id.action_accept ? "AcceptInvite" : "Update";
            showProgressDialog("Updating Information");
            // The existing invite is changed in place with the form values and set back on
            // userFamily before the whole object is sent.
            familyInvite.setEmailAddress(usernameView.getText().toString().trim());
            final RelationshipType relationshipType = (RelationshipType) relationshipSpinner.getSelectedItem();
            familyInvite.setRelationshipStatus(relationshipType.getId());
            PetVisibility petVisibility = new PetVisibility();
            petVisibility.setMyPetsVisible(seeMyPetsSwitch.isChecked());
            petVisibility.setTheirPetsVisible(seeTheirPetsSwitch.isChecked());
            familyInvite.setFromPetVisibility(petVisibility);
            userFamily.setFamilyInvite(familyInvite);
            // When this user is the invitee, the update also marks the relationship accepted, so a
            // Save by the invitee accepts as well.
            if (userUtil.isUserInvitee(userFamily)) {
                userFamily.setAccepted(true);
            }
            apiService.updateFamily(mCurrentUser.getUserId(), userFamily.getUserFamilyId(), userFamily, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    hideProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("Result", "Success");
                    params.put("FamilyType", relationshipType.getName());
                    Analytics.trackEvent("vvFriends", analyticsAction, params);
                    goBack();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("Result", error.getMessage());
                    Analytics.trackEvent("vvFriends", analyticsAction, params);
                    if (isAdded()) {
                        String errorMessage = getResources().getString(R.string.error_default);
                        showError(errorMessage);
                    }
                }
            });
        }
        // Reached after a request starts or for any other item, so the base class still handles
        // items this fragment does not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before deleting, and only OK sends the request. The id comes from
     * familyInvite, and the delete button is made visible only in edit mode.
     */
    @OnClick(R.id.deleteButton)
    public void onDeleteClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_relationship_details)
                .setTitle(R.string.delete_relationship);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike invite and save, no progress dialog is shown while the delete runs.
                apiService.deleteFamilyMember(mCurrentUser.getUserId(), familyInvite.getUserFamilyId(), new Callback<Object>() {
                    @Override
                    public void success(Object object, Response response) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Result", "Success");
                        Analytics.trackEvent("vvFriends", "Delete", params);
                        goBack();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Result", error.getMessage());
                        Analytics.trackEvent("vvFriends", "Delete", params);
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Error deleting relationship. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * If another activity started this one for a result, it reports RESULT_OK and finishes;
     * otherwise it acts like Back. It does nothing when the activity is gone or finishing, which
     * can happen when a callback arrives late.
     */
    private void goBack() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity().getCallingActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_invite_family;
    }
}
