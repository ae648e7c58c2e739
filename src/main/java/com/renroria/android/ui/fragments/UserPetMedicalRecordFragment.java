/*
 * Shows one pet medical record as a list. newInstance serializes the record into the arguments,
 * and onCreate restores it and records screen-view analytics. loadTable runs from both
 * onActivityCreated and onResume. The first call creates a UserPetMedicalRecordAdapter and
 * attaches it to tableView, and later calls reset that same adapter with the current record and
 * refresh the list. The helpers for building reminders, opening an attachment image and leaving
 * the activity read the hosting activity and current user directly.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.MedicalRecordAttachment;
import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.ui.activities.PetPhotoViewerActivity;
import com.renroria.android.ui.adapters.UserPetMedicalRecordAdapter;

import java.util.Date;

public class UserPetMedicalRecordFragment extends BaseFragment {

    private UserMedicalRecord userMedicalRecord;
    private UserPetMedicalRecordAdapter listAdapter;

    @InjectView(R.id.user_pet_medical_record_table)
    ListView tableView;

    public UserPetMedicalRecordFragment() {
    }

    public static UserPetMedicalRecordFragment newInstance(UserMedicalRecord userMedicalRecord) {
        UserPetMedicalRecordFragment fragment = new UserPetMedicalRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", userMedicalRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments userMedicalRecord stays null, and getPetId and the adapter would
            // then get no record.
            userMedicalRecord = (UserMedicalRecord)getArguments().getSerializable("data");
        }

        Analytics.viewScreen("vvMedicalRecords", "UserMedicalRecordView");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "UserMedicalRecordView");
    }

    private UserPetReminder newReminder() {
        UserPetReminder reminder = new UserPetReminder();

        reminder.setDateEntered(new Date());
        // The creator is wrapped from the BaseFragment's current user, and the entry date is the
        // moment of creation.
        reminder.setCreator(new ShortUser(getCurrentUser()));

        return reminder;
    }

    public UserMedicalRecord getUserMedicalRecord() {
        return userMedicalRecord;
    }

    public int getPetId() {
        // Requires a record to have been passed in; a null record makes this call throw.
        return getUserMedicalRecord().getPetId();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first display this call and the one in onResume both run. The second goes through
        // loadTable's refresh branch.
        loadTable();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTable();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_user_pet_medical_record;
    }

    private void loadTable() {
        ArrayAdapter adapter = this.listAdapter;
        // A null adapter marks the first load; after that the same adapter instance is reused.
        if (adapter == null) {
            this.listAdapter = new UserPetMedicalRecordAdapter(getActivity(), getUserMedicalRecord(), 8);
            this.tableView.setAdapter(this.listAdapter);
        }
        else {
            // Items are cleared before the record is reset, so the refresh starts from an empty
            // list rather than appending.
            adapter.clear();
            this.listAdapter.setMedicalRecord(getUserMedicalRecord());
            this.listAdapter.notifyDataSetChanged();
        }
    }

    private void viewImage(MedicalRecordAttachment attachment) {
        if (attachment != null && getActivity() != null) {
            Intent viewImageIntent = new Intent(getActivity(), PetPhotoViewerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("url", attachment.getUrl());
            // Opens the photo viewer with the delete option turned off, so images in this screen
            // are view-only.
            bundle.putBoolean("show_delete", false);
            viewImageIntent.putExtras(bundle);

            getActivity().startActivity(viewImageIntent);
        }
    }

    private void goBack() {
		// Skipped when there is no activity or it is already finishing, so neither the back
		// navigation nor finish() runs twice.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().onBackPressed();
			getActivity().finish();
		}
    }

}
