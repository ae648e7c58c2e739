/*
 * Supplies the claim-specific hooks for an attachment editing screen: the photo limit, the list to
 * show, the type of new attachments, where added ones go and how one is opened. All of them read
 * or change one InsuranceClaimDetails taken from the arguments. Done returns that object to the
 * caller as RESULT_OK. A photo viewer started from here can hand back a replacement, which then
 * becomes the object shown.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimAttachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.ui.activities.ClaimPhotoViewerActivity;
import com.renroria.android.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ClaimAttachmentsFragment extends EditAttachmentsFragment {

    /**
     * Fixed at 1000 and returned unchanged by getPhotoLimit.
     */
    private int photoLimit = 1000;
    /**
     * Null when the no-argument newInstance was used. In that case the list is empty, additions
     * are ignored and Done returns a null extra.
     */
    private InsuranceClaimDetails claimDetails;


    public static ClaimAttachmentsFragment newInstance() {
        Bundle args = new Bundle();

        ClaimAttachmentsFragment fragment = new ClaimAttachmentsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static ClaimAttachmentsFragment newInstance(InsuranceClaimDetails claimDetails){
        Bundle args = new Bundle();
        args.putParcelable("com.renroria.android.claimDetails", claimDetails);
        ClaimAttachmentsFragment fragment = new ClaimAttachmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            claimDetails = getArguments().getParcelable("com.renroria.android.claimDetails");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Intent data = new Intent();
            data.putExtra("com.renroria.android.claimDetails", claimDetails);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getPhotoLimit() {
        return photoLimit;
    }

    @Override
    protected List<? extends Attachment> getAttachments() {
        if(claimDetails != null){
            // A new list holding only the active attachments is returned, so changes to it do not
            // touch the claim's own list.
            return new ArrayList<Attachment>(claimDetails.getActiveAttachments());
        }
        return new ArrayList<>();
    }

    @Override
    protected Attachment newAttachment() {
        return new InsuranceClaimAttachment();
    }

    @Override
    protected void addAttachment(Attachment attach) {
        if(claimDetails != null) {
            // Additions go to the full attachment list. The cast holds for objects made by
            // newAttachment, which always creates an InsuranceClaimAttachment.
            claimDetails.getAttachments().add((InsuranceClaimAttachment) attach);
        }
    }


    @Override
    protected void viewAttachment(Attachment attachment) {
        if (claimDetails != null && attachment != null && getActivity() != null) {
            // A PDF opens from its local copy when one exists; otherwise its remote URI is handed
            // to any viewer app. Every other type goes to the photo viewer with deletion enabled.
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
                bundle.putParcelable("com.renroria.android.claimDetails",claimDetails);
                bundle.putSerializable("url", attachment.getAttachmentUri()
                        .toString());
                bundle.putBoolean("show_delete", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 matches the viewer started above. The claim it returns replaces the one
        // held here, and loadAttachments redraws the list from it.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            InsuranceClaimDetails updatedDetails = data.getParcelableExtra("com.renroria.android.claimDetails");
            claimDetails = updatedDetails;
            loadAttachments();
        }
    }
}
