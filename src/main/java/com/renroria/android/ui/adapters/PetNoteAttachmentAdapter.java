/*
 * Fills a grid with one image per note attachment. Each image is loaded from the attachment's
 * local URI if it has one, otherwise from its remote URL. Images are cropped to fill the cell, and
 * the notes drawable is shown if loading fails. Each cell's view is the inflated ImageView itself.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;

import java.util.List;

public class PetNoteAttachmentAdapter extends ArrayAdapter<PetNoteAttachment> {

	private List<PetNoteAttachment> petNoteAttachments;
	private int selectedBreedId;
	private LayoutInflater mInflater;

	public PetNoteAttachmentAdapter(Context context, List<PetNoteAttachment> petNoteAttachments) {
		super(context, R.layout.row_pet_grid, petNoteAttachments);
		this.petNoteAttachments = petNoteAttachments;
		this.mInflater = LayoutInflater.from(context);
	}

	private List<PetNoteAttachment> getPetNoteAttachments() {
		return petNoteAttachments;
	}

	/**
	 * Reads from the list kept by this class and returns null when that list is null.
	 */
	@Override
	public PetNoteAttachment getItem(int position) {
		if (getPetNoteAttachments() != null && position <= getPetNoteAttachments().size()) {
			return getPetNoteAttachments().get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PetNoteAttachment currentAttachent = getItem(position);

		ImageView imageView = null;

		// The cast assumes the root of col_pet_note_attachment is an ImageView, so a recycled cell
		// can be reused as is.
		if (convertView == null) { // if it's not recycled, inflate a new view
			imageView = (ImageView) mInflater.inflate(R.layout.col_pet_note_attachment, parent, false);
		} else {
			imageView = (ImageView) convertView;
		}
		
		// A local URI takes priority over the remote URL.
		if(currentAttachent.getLocalUri() != null){
			ImageDownloader.with(getContext())
			.load(currentAttachent.getLocalUri())
			.error(R.drawable.pet_notes)
			.fit()
			.centerCrop()
			.into(imageView);
		} else {
			ImageDownloader.with(getContext())
			.load(currentAttachent.getUrl())
			.error(R.drawable.pet_notes)
			.fit()
			.centerCrop()
			.into(imageView);
		}

		return imageView;
	}
}
