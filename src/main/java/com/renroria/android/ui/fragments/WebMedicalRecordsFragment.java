package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.jobs.MarkRecordJob;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.ui.adapters.WebMedicalRecordAdapter;
import com.renroria.android.utils.MedicalRecordReadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the lists of one practice's web records of one pet (medical notes, lab work, digital
 * images). The summary comes in the "pet_medical_record_summary" argument; a subclass loads its
 * records in loadData and hands them to setMedicalRecords. Tapping a record opens its page, marks
 * it read here and, through a MarkRecordJob, on the server.
 */
public abstract class WebMedicalRecordsFragment extends BaseFragment {

    public static final String ARG_SUMMARY = "pet_medical_record_summary";

    protected ListView listView;

    private PetMedicalRecordSummary medicalRecordSummary;
    private WebMedicalRecordAdapter listAdapter;

    protected abstract void loadData();

    /**
     * The title of the screen that shows one record.
     */
    @StringRes
    protected abstract int getViewerTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medicalRecordSummary = (PetMedicalRecordSummary) getArguments().getSerializable(ARG_SUMMARY);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAdapter != null) {
                    viewRecord(listAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so reads made in the viewer show at once.
        loadData();
    }

    public PetMedicalRecordSummary getMedicalRecordSummary() {
        return medicalRecordSummary;
    }

    /**
     * Replaces the shown records; null shows none. Ignored once the activity is going away.
     */
    protected void setMedicalRecords(List<IWebMedicalRecord> records) {
        if (getActivity() == null || getActivity().isFinishing() || listView == null) {
            return;
        }
        List<IWebMedicalRecord> copy = records != null ? new ArrayList<>(records) : new ArrayList<IWebMedicalRecord>();
        if (listAdapter == null) {
            String practiceName = medicalRecordSummary != null ? medicalRecordSummary.getName() : null;
            listAdapter = new WebMedicalRecordAdapter(getActivity(), copy, practiceName);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.addAll(copy);
            listAdapter.notifyDataSetChanged();
        }
    }

    protected void viewRecord(IWebMedicalRecord record) {
        if (record == null || getActivity() == null || medicalRecordSummary == null) {
            return;
        }
        if (record.isUnread()) {
            MarkRecordJob job = MarkRecordJob.newBuilder()
                    .read(true)
                    .medicalRecordSummary(medicalRecordSummary)
                    .record(record)
                    .build();
            MedicalRecordReadState.markRead(medicalRecordSummary, record);
            if (jobManager != null) {
                jobManager.addJobInBackground(job);
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        // A viewed record is the event that the summary screen offers the rating prompt for.
        Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.VIEW_MEDICAL_RECORDS);
        RenroRiaApp.get(getContext()).setReferringEvent(SignificantEvent.VIEW_MEDICAL_RECORDS.name());

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAM_URL, record.getUrl(medicalRecordSummary.getPetId()));
        intent.putExtra(WebViewActivity.PARAM_TITLE, getString(getViewerTitle()));
        intent.putExtra(WebViewActivity.PARAM_RECORD, record);
        intent.putExtra(WebViewActivity.PARAM_PRACTICE_ID, medicalRecordSummary.getPracticeId());
        startActivity(intent);
    }
}
