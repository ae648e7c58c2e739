/*
 * Shows the current user's accepted friends and family as a selectable list, where a row is
 * selected when its id appears among the reminder's access-list user ids. The reminder comes from
 * the serialized data object in the arguments. The list is fetched from the API on every resume,
 * and again when the invite screen returns RESULT_OK. Row taps and the toolbar select-all button
 * edit the reminder's two access lists in place, and the selection shown is always recomputed from
 * those lists. goBackToEditReminders hands the edited data object back to the edit screen.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderAccess;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.adapters.SelectFamilyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that allows the user to edit invites to a pet reminder.
 */
public class EditPetReminderInvitesFragment extends BaseFragment {

    /**
     * Assigned by the view injector from invite_list, and set to null again by its reset.
     */
    @InjectView(R.id.invite_list)
    protected ListView listView;

    @InjectView(R.id.add_button)
    protected Button addButton;

    /**
     * Created on the first render and reused afterwards, so later loads replace its rows instead
     * of building a new adapter.
     */
    private SelectFamilyAdapter listAdapter;

    /**
     * Raw list from the last successful load, including pending and null entries; select-all and
     * the button state filter it again.
     */
    private List<UserFamily> allFamily;

    /**
     * Holds the reminder and pet id; the reminder is edited in place and the whole object is
     * passed back in goBackToEditReminders.
     */
    private PetReminderDataObject dataObject;

    private Button selectAllButton;
    /**
     * True means the toolbar button reads Deselect All and its next tap clears every invite.
     */
    private boolean allRowsSelected = false;

    public EditPetReminderInvitesFragment() {
    }

    /**
     * The data object travels through the arguments Bundle under the key "data", which onCreate
     * reads back.
     */
    public static EditPetReminderInvitesFragment newInstance(PetReminderDataObject dataObject) {
        EditPetReminderInvitesFragment fragment = new EditPetReminderInvitesFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments dataObject stays null, so the accessors that read it need the
            // fragment to be built through newInstance.
            dataObject = (PetReminderDataObject) getArguments().getSerializable("data");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The select-all button belongs to the host activity's toolbar, not this fragment's
        // layout, so it is wired only when that toolbar exists; updateSelectAllButtonText later
        // relies on it having been found.
        if (getActivity() != null) {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                selectAllButton = toolbar.findViewById(R.id.right_button);
                selectAllButton.setText(R.string.Select_All);
                selectAllButton.setVisibility(View.VISIBLE);
                selectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelectAllRows();
                    }
                });
            }
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFamily();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume also refreshes the rows after returning from other screens,
        // with the selection rebuilt from the reminder.
        loadFriendsAndFamily();
    }

    public PetReminderDataObject getDataObject() {
        return dataObject;
    }

    public UserPetReminder getReminder() {
        return getDataObject().getReminder();
    }

    public int getPetId() {
        return getDataObject().getPetId();
    }

    public Button getSelectAllButton() {
        return selectAllButton;
    }

    /**
     * A list that has not arrived, or came back null, counts as empty, as in setFriendsAndFamily.
     */
    public List<UserFamily> getAllFamily() {
        return allFamily != null ? allFamily : new ArrayList<UserFamily>();
    }

    public boolean isAllRowsSelected() {
        return allRowsSelected;
    }

    public void setAllRowsSelected(boolean allRowsSelected) {
        this.allRowsSelected = allRowsSelected;
    }

    /**
     * The callback stores the raw list in allFamily before rendering it, so select-all works on
     * the same data; a failure shows the error and leaves the previous list and allFamily
     * untouched.
     */
    private void loadFriendsAndFamily() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        apiService.getFriendsAndFamily(getCurrentUser().getUserId(), new Callback<Data<UserFamily>>() {
            @Override
            public void success(Data<UserFamily> userFamilyData, Response response) {
                List<UserFamily> friendsAndFamily = userFamilyData.getList();
                allFamily = friendsAndFamily;

                setFriendsAndFamily(friendsAndFamily);
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet reminders", error);
                showError(error.getMessage());
            }
        });
    }

    /**
     * Keeps only non-null accepted entries, sorted by UserFamily's own ordering, and marks rows
     * whose ids are among the reminder's access-list user ids; a null list renders as empty.
     */
    private void setFriendsAndFamily(List<UserFamily> friendsAndFamily) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (friendsAndFamily == null) {
            friendsAndFamily = new ArrayList<>();
        }

        List<UserFamily> acceptedFriends = new ArrayList<>();
        for (UserFamily family : friendsAndFamily) {
            if (family == null) {
                continue;
            }
            if (family.isAccepted()) {
                acceptedFriends.add(family);
            }
        }

        Collections.sort(acceptedFriends);

        List<Integer> selectedIds = getSelectedIds();

        // The first call builds the adapter, click handler and button text; later calls swap rows
        // and selection in the same adapter.
        if (listAdapter == null) {
            listAdapter = new SelectFamilyAdapter(getActivity(), acceptedFriends, selectedIds);
            listView.setAdapter(listAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserFamily family = listAdapter.getItem(position);
                    // A fresh list read from the reminder, so the check below also sees edits made
                    // by select-all.
                    List<Integer> viewSelected = getSelectedIds();

                    if (family != null) {
                        Integer userId = family.getId();
                        if (viewSelected.contains(userId)) {
                            // userId is an Integer, so this removes the matching value, not the
                            // element at that index: id 3 removes the value 3 rather than the
                            // fourth entry.
                            viewSelected.remove(userId);
                            removeInvite(family.getId());
                        } else {
                            viewSelected.add(userId);
                            addInvite(family);
                        }
                    }

                    listAdapter.setSelectedIds(viewSelected);
                    listAdapter.notifyDataSetChanged();

                    // A tap can complete or break a full selection, so the toolbar text is
                    // recomputed after each one.
                    updateSelectAllButtonState();
                }
            });
            updateSelectAllButtonState();
        } else {
            listAdapter.clear();
            listAdapter.addAll(acceptedFriends);
            listAdapter.setSelectedIds(selectedIds);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the member's user to both parallel reminder lists: the displayed users and the
     * access entries keyed by user id. The receiving side of the relation is preferred, and the
     * sending side is used only when it is absent. Duplicates are not checked here; both callers
     * skip ids that are already selected.
     */
    private void addInvite(UserFamily family) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getReminder() == null) {
            return;
        }

        if (family == null) {
            return;
        }

        ShortUser user = family.getToUser();
        if (user == null) {
            user = family.getFromUser();
        }
        if (user == null) {
            return;
        }

        getReminder().getAccessListUsers().add(user);
        getReminder().getAccessList().add(new UserPetReminderAccess(user.getUserId()));
    }

    /**
     * Removes the first user and the first access entry whose id equals inviteId, keeping the two
     * lists in step; removing through the iterator keeps the loop valid while it walks.
     */
    private void removeInvite(int inviteId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getReminder() == null) {
            return;
        }

        for (Iterator<ShortUser> listUserIter = getReminder().getAccessListUsers().iterator(); listUserIter.hasNext(); ) {
            ShortUser user = listUserIter.next();
            if (user == null) {
                continue;
            }

            if (user.getUserId() == inviteId) {
                listUserIter.remove();
                // Stops at the first match, so only one entry per list is removed.
                break;
            }
        }

        for (Iterator<UserPetReminderAccess> accessIter = getReminder().getAccessList().iterator(); accessIter.hasNext(); ) {
            UserPetReminderAccess access = accessIter.next();
            if (access == null) {
                continue;
            }

            if (access.getContactId() == inviteId) {
                accessIter.remove();
                break;
            }
        }
    }


    public void goBackToEditReminders() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getReminder() == null) {
            return;
        }

        Intent i = new Intent(getActivity(), EditPetReminderActivity.class);
        // CLEAR_TOP reuses an existing edit screen in the back stack and closes screens above it;
        // this activity is then finished as well.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putSerializable("data", getDataObject());
        i.putExtras(b);
        startActivity(i);
        getActivity().finish();
    }

    private void inviteFamily() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent i = new Intent(getActivity(), InviteFamilyActivity.class);
        // Request code 12 is matched in onActivityResult to reload the list after a successful
        // invite.
        startActivityForResult(i, 12);
    }


    // Helper methods
    private List<Integer> getSelectedIds() {
        // Builds a new list from the reminder's access-list users on every call, so callers may
        // change it freely; a null user list gives an empty selection.
        List<Integer> viewSelected = new ArrayList<>();
        if (getReminder().getAccessListUsers() != null) {
            for (ShortUser user : getReminder().getAccessListUsers()) {
                viewSelected.add(user.getUserId());
            }
        }
        return viewSelected;
    }

    /**
     * When not all rows are selected, only accepted members not yet selected are added: with
     * accepted ids 1, 2 and 3 and id 2 already invited, only 1 and 3 are added. Otherwise both
     * reminder lists are replaced with new empty ones. Either way the rows are re-rendered from
     * allFamily.
     */
    private void toggleSelectAllRows() {
        if (!isAllRowsSelected()) {
            Set<Integer> selected = new HashSet<>(getSelectedIds());
            for (UserFamily family : getAllFamily()) {
                Integer userId = family.getId();
                if (family == null || !family.isAccepted() || selected.contains(userId)) {
                    continue;
                }

                addInvite(family);
            }

            setFriendsAndFamily(getAllFamily());
        } else {
            getReminder().setAccessList(new ArrayList<UserPetReminderAccess>());
            getReminder().setAccessListUsers(new ArrayList<ShortUser>());

            setFriendsAndFamily(getAllFamily());
        }
        // The flag is flipped rather than recomputed, so the button text follows the action just
        // taken.
        setAllRowsSelected(!isAllRowsSelected());
        updateSelectAllButtonText();
    }

    /**
     * Stays true unless some accepted entry's id is missing from the selection; with no accepted
     * entries it stays true and the button reads Deselect All.
     */
    private void updateSelectAllButtonState() {
        boolean allSelected = true;
        List<Integer> selected = getSelectedIds();
        for (UserFamily family : getAllFamily()) {
            Integer id = family.getId();
            if (family == null || !family.isAccepted()) {
                continue;
            }

            if (!selected.contains(id)) {
                allSelected = false;
                break;
            }
        }

        setAllRowsSelected(allSelected);
        updateSelectAllButtonText();
    }

    private void updateSelectAllButtonText() {
        if (!isAllRowsSelected()) {
            getSelectAllButton().setText(R.string.Select_All);
        } else {
            getSelectAllButton().setText(R.string.Deselect_All);
        }
    }


    // Activity life-cycle methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 12 with RESULT_OK reloads; a cancelled invite screen leaves the list as it
        // is.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            loadFriendsAndFamily();
        }
    }


    // Fragment setup
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_pet_reminder_invites;
    }
}
