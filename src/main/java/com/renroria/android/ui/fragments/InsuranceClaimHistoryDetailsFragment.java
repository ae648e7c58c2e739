/*
 * Shows the full details of one insurance claim handed in as a fragment argument.
 * newInstance(claim) packs the claim into the arguments, onCreate unpacks it and refuses to run
 * without it, and onViewCreated fills each injected view from it, so onCreate must run before any
 * view is filled. Attachments go into a LinearGridView through an AttachmentAdapter. Tapping one
 * opens a PDF, from a cached local Uri or after an OkHttp download that caches the Uri on the
 * attachment, and any other type opens ClaimPhotoViewerActivity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.InsuranceClaimAttachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.ui.activities.ClaimPhotoViewerActivity;
import com.renroria.android.ui.adapters.AttachmentAdapter;
import com.renroria.android.ui.views.LinearGridView;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.FileUtil;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

public class InsuranceClaimHistoryDetailsFragment extends BaseFragment {

    private static final String TAG = "InsuranceClaimHistoryDe";

    /**
     * The claim every view is filled from; set once in onCreate and then read by onViewCreated,
     * the attachment helpers and getFormattedAddress.
     */
    private InsuranceClaim insuranceClaim;

    /**
     * Created on the first updateAttachmentsView call and reused afterwards, so the item click
     * listener is attached only once.
     */
    private AttachmentAdapter<InsuranceClaimAttachment> listAdapter;

    @InjectView(R.id.claimAmount)
    protected TextView claimAmount;

    @InjectView(R.id.attachmentsView)
    protected LinearGridView attachmentsView;

    @InjectView(R.id.petName)
    protected TextView petName;

    @InjectView(R.id.claimDate)
    protected TextView claimDate;

    @InjectView(R.id.policyNumber)
    protected TextView policyNumber;

    @InjectView(R.id.vetName)
    protected TextView vetName;

    @InjectView(R.id.visitDate)
    protected TextView visitDate;

    @InjectView(R.id.reasonForVisit)
    protected TextView reasonForVisit;

    @InjectView(R.id.ownerName)
    protected TextView ownerName;

    @InjectView(R.id.ownerPhone)
    protected TextView ownerPhone;

    @InjectView(R.id.ownerEmail)
    protected TextView ownerEmail;

    @InjectView(R.id.ownerAddress)
    protected TextView ownerAddress;

    @InjectView(R.id.statusExplanation)
    protected TextView statusExplanation;

    /**
     * Arguments holding the claim key must be set on this instance before onCreate runs, or
     * onCreate throws IllegalStateException.
     */
    public static InsuranceClaimHistoryDetailsFragment newInstance() {
        InsuranceClaimHistoryDetailsFragment fragment = new InsuranceClaimHistoryDetailsFragment();
        return fragment;
    }

    public static InsuranceClaimHistoryDetailsFragment newInstance(InsuranceClaim claim) {
        Bundle args = new Bundle();
        // The key must match the one onCreate checks and reads; InsuranceClaimHistoryFragment uses
        // the same string as its Intent extra name.
        args.putParcelable("com.renroria.android.claim", claim);
        InsuranceClaimHistoryDetailsFragment fragment = new InsuranceClaimHistoryDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate: insuranceDetails");
        // Fails early here because onViewCreated dereferences insuranceClaim with no null checks.
        if (getArguments() == null || !getArguments().containsKey("com.renroria.android.claim")) {
            throw new IllegalStateException("InsuranceClaimDetailsFragment requires an insurance claim object as an argument.");
        }

        this.insuranceClaim = getArguments().getParcelable("com.renroria.android.claim");

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_insurance_claim_details;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a signed date the field reads "NA"; otherwise the completion date is shown in
        // the short format.
        if (insuranceClaim.getDateSigned()!=null) {
            this.claimDate.setText(DateUtil.formatShorterDate(insuranceClaim.getDateCompleted()));
        } else {
            this.claimDate.setText("NA");
        }
        // Formats as US currency whatever the device locale, e.g. an invoice total of 1234.5 shows
        // as $1,234.50.
        this.claimAmount.setText(NumberFormat.getCurrencyInstance(Locale.US).format(insuranceClaim.getInvoiceTotal()));

        updateAttachmentsView();

        Entity pet = insuranceClaim.getPet();
        this.petName.setText(pet.getName());
        this.policyNumber.setText(insuranceClaim.getPet().getPolicyNumber());
        this.vetName.setText(insuranceClaim.getVetName());

        String visitDateText = DateUtil.formatShorterDate(insuranceClaim.getFromDate());
        // compareTo must return 0 for the visit to show one date; otherwise the text becomes
        // "<from> - <to>".
        if (insuranceClaim.getFromDate().compareTo(insuranceClaim.getToDate()) != 0) {
            visitDateText += " - "+DateUtil.formatShorterDate(insuranceClaim.getToDate());
        }

        this.visitDate.setText(visitDateText);

        String visitType = insuranceClaim.getVisitType();
        // The diagnosis is added after a blank line only for injury-or-illness claims that have
        // one; other claims show the visit type alone.
        if (insuranceClaim.isInjuryOrIllness() && insuranceClaim.getDiagnosis() != null) {
            visitType += "\n\n";
            visitType += insuranceClaim.getDiagnosis();
        }

        this.reasonForVisit.setText(visitType);

        this.ownerName.setText(insuranceClaim.getName());
        this.ownerPhone.setText(insuranceClaim.getPhoneNumber());
        this.ownerEmail.setText(insuranceClaim.getEmailAddress());
        this.ownerAddress.setText(getFormattedAddress());

        // Renders the HTML status explanation string into the text view, with links made through
        // ViewUtils.
        ViewUtils.linkify(getString(R.string.claim_status_explanation_html), statusExplanation);


    }

    /**
     * Wraps the claim's attachments and total in an InsuranceClaimDetails so its active-attachment
     * list decides visibility. The grid is hidden when that list is empty, while the adapter is
     * filled from getAttachments.
     */
    private void updateAttachmentsView() {
        InsuranceClaimDetails details = new InsuranceClaimDetails.Builder().attachments(insuranceClaim.getInsuranceClaimAttachments())
                .invoiceTotal(insuranceClaim.getInvoiceTotal())
                .build();

        if (details.getActiveAttachments().size() > 0) {
            this.attachmentsView.setVisibility(View.VISIBLE);
        } else {
            this.attachmentsView.setVisibility(View.GONE);
        }

        if (this.listAdapter == null) {
            this.listAdapter = new AttachmentAdapter<>(getActivity(), details.getAttachments(), 0, 75);
            this.attachmentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the adapter's own list, which holds the getAttachments list
                    // passed in above.
                    Attachment attachment = listAdapter.getItem(position);
                    viewAttachment(attachment);
                }
            });
            this.attachmentsView.setAdapter(this.listAdapter);
        } else {
            // Replaces the contents in place instead of building a new adapter, so the listener
            // and adapter set on the first call stay in use.
            this.listAdapter.clear();
            this.listAdapter.addAll(details.getAttachments());
            this.listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only type "application/pdf" takes the PDF path; a null or any other type goes to the image
     * viewer.
     */
    protected void viewAttachment(Attachment attachment) {
        // if this is a PDF, open it with a PDF viewer instead of the normal image viewer
        if (attachment.getType() != null && attachment.getType().equals("application/pdf")) {
            // downloadAttachment sets the local Uri on success, so a later tap on the same
            // attachment opens the saved file without downloading again.
            if (attachment.getLocalUri() != null) {
                Uri localUri = attachment.getLocalUri();
                FileUtil.openPDF(localUri, getActivity());
            } else {
                try {
                    // Exceptions raised while building or enqueuing the request are printed and
                    // dropped, and no error is shown to the user.
                    this.downloadAttachment(attachment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The viewer receives the whole claim details plus the tapped attachment's Uri as a
            // string under "url", with show_delete set to false.
            InsuranceClaimDetails details = new InsuranceClaimDetails.Builder().attachments(insuranceClaim.getInsuranceClaimAttachments())
                    .invoiceTotal(insuranceClaim.getInvoiceTotal())
                    .build();
            Intent intent = new Intent(getActivity(), ClaimPhotoViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.renroria.android.claimDetails", details);
            bundle.putSerializable("url", attachment.getAttachmentUri().toString());
            bundle.putBoolean("show_delete", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Downloads asynchronously; the progress dialog is shown before enqueueing and hidden first in
     * either callback. On success the body is copied to the file from FileUtil.getOutputPdfFile,
     * the file's Uri is stored on the attachment and the PDF is opened.
     */
    public void downloadAttachment(final Attachment attachment) throws Exception {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(attachment.getUrl())
                .build();

        showProgressDialog("Downloading Attachment...");

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                hideProgressDialog();
                // A non-successful response throws after the dialog is hidden, so nothing is
                // saved, localUri stays unset and a later tap downloads again.
                if (!response.isSuccessful()) throw new IOException("Failed to download file: " + response);

                File file = FileUtil.getOutputPdfFile(getContext());
                FileUtil.copy(response.body().byteStream(), file);

                Uri localUri = Uri.fromFile(file);
                attachment.setLocalUri(localUri);
                // The response can arrive after the fragment is detached; getActivity is then null
                // and the file is kept but not opened.
                if (InsuranceClaimHistoryDetailsFragment.this.getActivity()!= null) {
                    FileUtil.openPDF(localUri, InsuranceClaimHistoryDetailsFragment.this.getActivity());
                }

            }
        });
    }

    /**
     * Builds a multi-line address, skipping empty parts: address1 "1 Main St", city "Springfield",
     * state "IL", zip "62701" and no address2 give "1 Main St\nSpringfield, IL 62701". With no
     * city, state and zip join the previous line, as in "1 Main St, IL 62701", and a null address1
     * starts from an empty string.
     */
    public String getFormattedAddress() {
        String addr = insuranceClaim.getAddress1() != null ? insuranceClaim.getAddress1() : "";

        if (StringUtils.isNotEmpty(insuranceClaim.getAddress2())) {
            addr += "\n"+insuranceClaim.getAddress2();
        }

        if (StringUtils.isNotEmpty(insuranceClaim.getCity())) {
            addr += "\n"+insuranceClaim.getCity();
        }

        if (StringUtils.isNotEmpty(insuranceClaim.getState())) {
            addr += ", "+insuranceClaim.getState();
        }

        if (StringUtils.isNotEmpty(insuranceClaim.getZipCode())) {
            addr += " "+insuranceClaim.getZipCode();
        }

        return addr;
    }

}
