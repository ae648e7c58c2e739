/*
 * Lists pet notes with the date entered, the author's name and the title, plus a circular
 * thumbnail from the first attachment. It plugs into a base Adapter by giving the row layout id,
 * creating a ViewHolder from a row view, and filling a holder from a note. When a note has no
 * attachments, a fixed notes drawable is shown instead.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.CircleTransform;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.utils.DateUtil;

import java.util.List;

public class PetNotesAdapter extends Adapter<UserPetNote, PetNotesAdapter.ViewHolder> {

	private User currentUser;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

	public PetNotesAdapter(Context context, int resource, List<UserPetNote> items) {
		super(context, resource, items);
	}

    @Override
    public void onPopulateRowView(UserPetNote petNote, ViewHolder holder) {
        String dateText = DateUtil.formatDate(petNote.getDateEntered(), "MM/dd/yyyy");
        holder.createOnView.setText(dateText);
        // Needs petNote.getUser() to be non-null; the name is shown as "by" followed by the
        // author's name.
        holder.createByView.setText("by "+ petNote.getUser().getName());
        holder.noteTitleView.setText(petNote.getTitle());

        List<PetNoteAttachment> attachments = petNote.getAttachments();
        // Cancels any Picasso request still pending for this view from an earlier bind, so an
        // older note's image cannot later overwrite this one or the placeholder.
        Picasso.with(getContext()).cancelRequest(holder.petNoteImageView);

        if(attachments!=null && attachments.size()>0)
        {
            // Only the first attachment is shown, cropped into a circle with a 2-pixel gray
            // border.
            ImageDownloader.with(getContext())
                    .load(petNote.getAttachments().get(0).getUrl())
                    .error(R.drawable.pet_notes)
                    .transform(new CircleTransform().withBorder(Color.GRAY, 2))
                    .fit()
                    .centerCrop()
                    .into(holder.petNoteImageView);
        }
         else
        {
            holder.petNoteImageView.setImageResource(R.drawable.pet_notes);
        }
    }

    @Override
    public int getRowViewLayoutId() {
        return R.layout.row_pet_note;
    }

    /**
     * The annotated fields are filled by PetNotesAdapter$ViewHolder$$ViewInjector, which requires
     * each id to exist in the row layout.
     */
    static class ViewHolder extends Adapter.ViewHolder{
		@InjectView(R.id.pet_note_image)
		protected ImageView petNoteImageView;
		@InjectView(R.id.createdOn)
		protected TextView createOnView;
		@InjectView(R.id.createdBy)
		protected TextView createByView;
		@InjectView(R.id.noteTitle)
		protected TextView noteTitleView;
		
    	public ViewHolder(View view) {
		    super(view);
		}
	}

}
