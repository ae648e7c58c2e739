/*
 * Edits the invoice total and attachments of one insurance claim and returns the edited claim to
 * the calling activity. The claim comes from the arguments or starts empty, and the UI is filled
 * from it when the view is created and after each result. The attachments screen and the photo
 * viewer are both started with request code 7, and both reply with the whole claim under the same
 * key. One branch of onActivityResult therefore handles either reply, redrawing and revalidating.
 * Saving copies the typed total into the claim, validates it, and finishes with RESULT_OK only
 * when every check passes.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.ui.activities.ClaimAttachmentsActivity;
import com.renroria.android.ui.activities.ClaimPhotoViewerActivity;
import com.renroria.android.ui.adapters.AttachmentAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.FileUtil;

public class ClaimDetailsFragment extends BaseFragment {

    @InjectView(R.id.invoiceTotalEditText)
    protected CurrencyEditText invoiceTotalEditText;
    @InjectView(R.id.attachmentsView)
    protected GridView attachmentsView;
    @InjectView(R.id.invoiceTotalError)
    protected TextView invoiceTotalError;
    @InjectView(R.id.attachmentsError)
    protected TextView attachmentsError;

    /**
     * Created on the first UI update and reused afterwards, so its delete listener is registered
     * once.
     */
    private AttachmentAdapter attachmentAdapter;
    /**
     * Replaced as a whole when a started activity returns, so anything holding the old instance
     * sees no later changes.
     */
    InsuranceClaimDetails claimDetails;

    public static ClaimDetailsFragment newInstance() {
        Bundle args = new Bundle();

        ClaimDetailsFragment fragment = new ClaimDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static ClaimDetailsFragment newInstance(InsuranceClaimDetails claimDetails) {
        ClaimDetailsFragment fragment = new ClaimDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.renroria.android.claimDetails", claimDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments without the key, as from the no-argument newInstance, start a blank claim.
        // This lets onOptionsItemSelected and saveInvoiceTotal read it directly.
        if(getArguments() != null && getArguments().containsKey("com.renroria.android.claimDetails")){
            claimDetails = getArguments().getParcelable("com.renroria.android.claimDetails");
        } else{
            claimDetails =  new InsuranceClaimDetails();
        }
        Analytics.viewScreen("vvInsuranceClaim", "Pet Insurance Claim");
        Analytics.trackScreen(getActivity(), "vvInsuranceClaim", "Pet Insurance Claim");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (claimDetails != null) {
            updateClaimDetailsUI(claimDetails);
        } else {
            // Reached when the key is present but maps to null.
            invoiceTotalEditText.setText("000");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when the user comes back from a started
        // activity.
        getActivity().setTitle(R.string.claim_details);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // With no attachments, only the attachments error is shown and nothing is saved.
            // Otherwise save runs, which checks the total and the attachments again.
            if (claimDetails.getAttachments().size() <= 0) {
                attachmentsError.setVisibility(View.VISIBLE);
            } else {
                save();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateClaimDetailsUI(InsuranceClaimDetails claimDetails) {
        // The stored formatted text is shown rather than the numeric total, so the field reads as
        // it did when the user left it.
        invoiceTotalEditText.setText(claimDetails.getFormattedInvoiceTotal());
        if(claimDetails.getActiveAttachments().size() > 0) {
            attachmentsView.setVisibility(View.VISIBLE);
        }
        else {
            Log.d("ni", "updateClaimDetailsUI: ");
            // Once no active attachments are left, the soft-deleted ones are cleared too. The
            // emptiness checks on the full list in onOptionsItemSelected and validate then see an
            // empty claim.
            claimDetails.getAttachments().clear();
            attachmentsView.setVisibility(View.GONE);
        }
        // The adapter and its delete listener are created on the first call only. Later calls
        // refill the same adapter. The grid gets the adapter and click listener on every call,
        // since a refresh injects a new grid.
        if(attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(getActivity(), claimDetails.getActiveAttachments(), 0, 75);
            attachmentAdapter.setOnDeleteAttachmentListener(new AttachmentAdapter.OnDeleteAttachmentListener() {
                @Override
                public void onDelete(Attachment attachment) {
                    // Deleting only marks the attachment, which stays in the full list until none
                    // are active. refreshFragment then rebuilds the view so the grid is redrawn.
                    attachment.setDeleted(true);
                    updateClaimDetailsUI(claimDetails);
                    attachmentAdapter.clear();
                    attachmentAdapter.addAll(claimDetails.getActiveAttachments());
                    attachmentAdapter.notifyDataSetChanged();
                    refreshFragment();
                }
            });
        } else {
            attachmentAdapter.clear();
            attachmentAdapter.addAll(claimDetails.getActiveAttachments());
            attachmentAdapter.notifyDataSetChanged();
        }

        attachmentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the adapter's current items, which hold only active attachments.
                Attachment attachment = (Attachment) attachmentAdapter.getItem(position);
                viewAttachment(attachment);
            }
        });

        attachmentsView.setAdapter(attachmentAdapter);
    }

    @OnClick(R.id.claimAttachmentsSection)
    public void addAttachments() {
        // The typed total is copied into the claim before the claim is sent. It survives the round
        // trip and is shown again when the result comes back.
        saveInvoiceTotal();
        Intent intent = new Intent(getContext(), ClaimAttachmentsActivity.class);
        intent.putExtra("com.renroria.android.claimDetails", claimDetails);
        startActivityForResult(intent, 7);
    }

    public void save(){
        // The total must be copied before validate runs, or the check would see the value from the
        // last save or round trip.
        saveInvoiceTotal();
        boolean valid = validate(claimDetails);
        if(valid){
            Intent data = new Intent();
            data.putExtra("com.renroria.android.claimDetails", claimDetails);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private void saveInvoiceTotal() {
        // The raw value is divided by 100, so a raw 12345 is stored as 123.45. The text as
        // displayed is kept for redisplay.
        double invoiceTotal = (double) invoiceTotalEditText.getRawValue();
        String formattedTotal = invoiceTotalEditText.getText().toString();
        claimDetails.setInvoiceTotal(invoiceTotal / 100.0);
        claimDetails.setFormattedInvoiceTotal(formattedTotal);
    }

    private boolean validate(InsuranceClaimDetails claimDetails) {
        boolean valid = true;
        // One shake animation is loaded per call and shared by whichever error labels fail.
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        // the invoice total must be set and below the maximum
        if (claimDetails != null && claimDetails.getInvoiceTotal() != 0.00) {
            if (claimDetails.getInvoiceTotal() >= 1000000000) {
                //display appropriate error.
                String error = getString(R.string.invoice_total_max_error);
                invoiceTotalError.setVisibility(View.VISIBLE);
                invoiceTotalError.setText(error);
                invoiceTotalError.startAnimation(shake);
                valid = false;
            }
            else{
                invoiceTotalError.setVisibility(View.GONE);
            }
        }
        else {
            String error = getString(R.string.invoice_total_error);
            invoiceTotalError.setVisibility(View.VISIBLE);
            invoiceTotalError.setText(error);
            invoiceTotalError.startAnimation(shake);
            valid = false;
        }

        if (ArrayUtils.isEmpty(claimDetails.getAttachments())) {
            String error = getString(R.string.attachments_error);
            attachmentsError.setVisibility(View.VISIBLE);
            attachmentsError.setText(error);
            attachmentsError.startAnimation(shake);
            valid = false;
        }
        else{
            attachmentsError.setVisibility(View.GONE);
        }

        return valid;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_claim_details;
    }

    /**
     * A PDF opens from its local file if one exists, or else through ACTION_VIEW on its remote
     * URI. Other types open in the photo viewer with deletion enabled, under request code 7.
     */
    protected void viewAttachment(Attachment attachment) {
        if (claimDetails != null && attachment != null && getActivity() != null) {
            if (attachment.getType().equals("application/pdf")) {
                if (attachment.getLocalUri() != null) {
                    FileUtil.openPDF(attachment.getLocalUri(), getActivity());
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, attachment.getAttachmentUri()));
                }
            }
            else {
                Intent intent = new Intent(getActivity(), ClaimPhotoViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.renroria.android.claimDetails", claimDetails);
                bundle.putSerializable("url", attachment.getAttachmentUri().toString());
                bundle.putBoolean("show_delete", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            InsuranceClaimDetails updatedDetails = data.getParcelableExtra("com.renroria.android.claimDetails");
            claimDetails = updatedDetails;
            // The UI is redrawn first, then validate refreshes both error labels against the new
            // claim.
            updateClaimDetailsUI(claimDetails);
            validate(claimDetails);
        }
    }

    /**
     * Detaching and reattaching rebuilds the view, which runs onViewCreated and the view binding
     * again against the current claim. It is skipped when the fragment has no manager.
     */
    public void refreshFragment() {
        if(getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }
}
