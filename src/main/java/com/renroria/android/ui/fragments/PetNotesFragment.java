/*
 * Shows one pet's notes in a list, refetches them from the API each time the fragment resumes, and
 * filters the shown rows by the search box text as the user types. The fetched notes are kept
 * whole in petNotes while the adapter holds only the filtered subset, so each filter pass rebuilds
 * from petNotes rather than from the adapter. Tapping a row opens EditPetNoteActivity with that
 * note, and the add menu action opens it with a new note carrying this pet's id and the current
 * user's id.
 */
package com.renroria.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.DetachableCallback;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.EditPetNoteActivity;
import com.renroria.android.ui.adapters.PetNotesAdapter;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetNotesFragment extends BaseFragment {


    @InjectView(R.id.pet_notes_list) protected ListView petNotesList;
    @InjectView(R.id.pet_notes_search) protected SearchView searchView;
    @InjectView(R.id.search_message) protected TextView searchMessage;
    /**
     * Created on the first successful fetch and reused afterwards; while it is null,
     * filterPetNotes returns without doing anything.
     */
    private PetNotesAdapter petNotesAdapter;
    private int petId;
    /**
     * Full, unfiltered copy of the last fetched notes; every filter pass reads from this list,
     * never from the adapter.
     */
    private List<UserPetNote> petNotes;

    public static PetNotesFragment newInstance(int petId) {
        PetNotesFragment fragment = new PetNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.renroria.android.petId", petId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; the key must match the one used there.
        petId = getArguments().getInt("com.renroria.android.petId");
        petNotes = new ArrayList<UserPetNote>();
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String text) {
                // Filtering runs on every keystroke; returning false leaves the SearchView's
                // default handling in place, and submit adds nothing.
                filterPetNotes(text);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here refreshes the list each time the fragment comes back into view, such as
        // after EditPetNoteActivity closes.
        getPetNotes();
    }

    private void getPetNotes() {
        final ProgressDialog progressDialog = DialogUtil.showProgressDialog("Fetching Pet Notes", getActivity());
        // The callback is registered with retrofitManager, whose onDestroy this fragment calls
        // from its own onDestroy.
        DetachableCallback<Data<UserPetNote>> cb = retrofitManager.register(new Callback<Data<UserPetNote>>() {
            @Override
            public void success(Data<UserPetNote> userPetNoteData, Response response) {
                progressDialog.dismiss();
                // A separate copy, so the later adapter clear and addAll calls cannot empty or
                // change the stored full list.
                petNotes = new ArrayList<UserPetNote>(userPetNoteData.getList());
                if (petNotesAdapter == null) {
                    initPetNotesAdapter(userPetNoteData.getList());
                    petNotesList.setAdapter(petNotesAdapter);
                } else {
                    petNotesAdapter.clear();
                    petNotesAdapter.addAll(userPetNoteData.getList());
                    petNotesAdapter.notifyDataSetChanged();
                }
                // Reapplies any query already in the search box, so a refresh does not bring back
                // rows the user had filtered out.
                filterPetNotes(searchView.getQuery().toString());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
            }
        });
        final User user = this.getCurrentUser();
        if (user != null) {

            apiService.getPetNotes(user.getUserId(), petId, cb);
        } else {
            // With no signed-in user no request is sent, so the dialog is dismissed here instead
            // of in a callback.
            progressDialog.dismiss();
        }
    }

    private void filterPetNotes(String query) {

        List<UserPetNote> filteredPetNotes = new ArrayList<UserPetNote>();
        List<UserPetNote> allPetNotes = new ArrayList<UserPetNote>(petNotes);
        // Until the first fetch has built the adapter there is nothing to filter.
        if (petNotesAdapter == null) {
            return;
        }
        petNotesAdapter.clear();
        if (query != null) {
            // Both the query and each title are lowercased, so matching ignores case: a query of "
            // Vet " becomes "vet" and matches the title "Vet visit".
            query = query.trim().toLowerCase();
        }
        // A query that is empty after trimming shows every stored note.
        if (StringUtils.isEmpty(query)) {
            filteredPetNotes.addAll(allPetNotes);
        } else {
            for (UserPetNote note : allPetNotes) {
                if (note != null && note.getTitle() != null && StringUtils.contains(note.getTitle().toLowerCase(), query)) {
                    filteredPetNotes.add(note);
                }
            }
        }
        petNotesAdapter.addAll(filteredPetNotes);
        petNotesAdapter.notifyDataSetChanged();
        // The "no results" message appears only when a non-empty query matches nothing; an empty
        // note list with no query keeps it hidden.
        if (filteredPetNotes.size() == 0 && !StringUtils.isEmpty(query)) {
            searchMessage.setVisibility(View.VISIBLE);
        } else {
            searchMessage.setVisibility(View.GONE);
        }
    }

    @OnItemClick(R.id.pet_notes_list)
    public void onPetNoteItemClick(int position) {
        // The position indexes the adapter's filtered rows, not petNotes, so the note taken is the
        // one that was tapped.
        UserPetNote selectedPetNote = getPetNotesAdapter().getItem(position);
        Intent intent  = new Intent(getActivity(), EditPetNoteActivity.class);
        intent.putExtra("com.renroria.android.petNote", selectedPetNote);
        startActivity(intent);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_pet_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_pet_note) {
            UserPetNote newPetNote = new UserPetNote();
            newPetNote.setPetId(petId);
            final User user = getCurrentUser();
            // Without a current user the new note would have no user id, so no editor is opened.
            if (user == null) {
                return super.onOptionsItemSelected(item);
            }
            newPetNote.setUserId(user.getUserId());
            Intent intent  = new Intent(getActivity(), EditPetNoteActivity.class);
            intent.putExtra("com.renroria.android.petNote", newPetNote);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retrofitManager.onDestroy();
    }

    private void initPetNotesAdapter(List<UserPetNote> petNotes) {
        // Each row uses the row_pet_note layout.
        petNotesAdapter = new PetNotesAdapter(this.getActivity(), R.layout.row_pet_note, petNotes);
    }

    public PetNotesAdapter getPetNotesAdapter() {
        return petNotesAdapter;
    }

    public void setPetNotesAdapter(PetNotesAdapter petNotesAdapter) {
        this.petNotesAdapter = petNotesAdapter;
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_pet_notes; }
}
