/*
 * Lets the user e-mail a pet's medical records. newInstance stores the pet id in the arguments,
 * onCreate reads it back and logs the screen view, and the send button calls sendEmail. sendEmail
 * checks the activity, the pet id and the address, shows a progress dialog and posts the share for
 * the current user. The callback hides the dialog, records the outcome in analytics, then shows
 * either a confirmation or an error. Closing the confirmation leaves the hosting activity.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.SimpleMedicalRecordShare;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for sharing a pet's medical records by e-mail.
 */
public class SharePetMedicalRecordsFragment extends BaseFragment {

    @InjectView(R.id.email_text_view) protected EditText emailTextView;
    @InjectView(R.id.send_button) protected Button sendButton;

    /**
     * Stays 0 when the fragment was created without arguments, which makes sendEmail do nothing.
     */
    private int petId;

    public static SharePetMedicalRecordsFragment newInstance(int petId) {
        SharePetMedicalRecordsFragment fragment = new SharePetMedicalRecordsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putInt("com.renroria.android.petId", petId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_share_pet_medical_records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            petId = getArguments().getInt("com.renroria.android.petId");
        }

        Analytics.viewScreen("vvMedicalRecords", "ShareMedicalRecords");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "ShareMedicalRecords");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Wired here rather than through an annotation, and it relies on sendButton already being
        // injected when this runs.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    private boolean validate() {
        if (!UserUtil.isEmailValid(emailTextView.getText().toString().trim())) {
            showError(R.string.ErrorEmail);
            return false;
        }
        return true;
    }

    public int getPetId() {
        return petId;
    }

    private void sendEmail() {
        // Checks run in order, so the e-mail error dialog appears only when the activity is alive
        // and the pet id is positive; a missing pet id returns silently with no message.
        if (getActivity() == null || getActivity().isFinishing() || getPetId() <= 0 || !validate()) {
            return;
        }

        // Both callback branches hide this dialog, so each request path must end in one of them.
        showProgressDialog(getActivity().getResources().getString(R.string.Sending));

        String email = emailTextView.getText().toString().trim();
        User user = getCurrentUser();
        apiService.shareMedicalRecord(user.getUserId(), getPetId(), new SimpleMedicalRecordShare(email), retrofitManager.register(new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Map<String, String> params = new HashMap<>();
                params.put("Result", "Success");
                Analytics.trackEvent("vvMedicalRecords", "Share", params);

                hideProgressDialog();
                showShareConfirmation();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                Map<String, String> params = new HashMap<>();
                // The failure message itself is logged as the Result value, whereas success logs
                // the fixed word "Success".
                params.put("Result", error.getMessage());
                Analytics.trackEvent("vvMedicalRecords", "Share", params);

                error.getMessage();
                Log.e("RenroRia", "Error sharing medical records", error);
                showError(R.string.ErrorSharingMedicalRecords);
            }

        }));
    }

    private void showShareConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.Invitation_Sent_Successfully);
        // Cancelable, so pressing back or tapping OK both go through the cancel listener below.
        alertDialog.setCancelable(true);
        alertDialog.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Any cancel of the dialog both goes back and finishes the activity, so the user
                // always leaves the share screen after a successful send.
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * The click binding comes from the view injector, which calls this method with the clicked
     * view.
     */
    @OnClick(R.id.invite_button)
    public void onInviteClicked(View v) {
        startActivity(new Intent(getActivity(), InviteFamilyActivity.class));
    }
}
