/*
 * Shows pets in a grid, each with a name, a circular photo and, in edit mode, a checkbox that
 * marks whether the pet is kept. When a pet's owner has a user id different from currentUserId,
 * the owner's name is added on a second line. Unchecking a box adds the pet to petsToDelete, and
 * checking it again removes the pet. That list is created on first use and can be read or replaced
 * through its accessors. getView reads the list to restore each box's state when rows are
 * recycled.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.CircleTransform;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.NoPet;
import com.renroria.android.network.retrofit.model.Pet;

import java.util.ArrayList;
import java.util.List;

public class PetAdapter extends ArrayAdapter<Pet> {

	private List<Pet> pets;
	/**
	 * Compared with each pet owner's id in getView; the edit-mode constructor leaves it at 0.
	 */
	private int currentUserId;
	/**
	 * Stays null until a box is first unchecked or setPetsToDelete is called.
	 */
	private List<Pet> petsToDelete;
	private boolean editPets;
	private LayoutInflater mInflater;

	public PetAdapter(Context context, List<Pet> pets, int currentUserId) {
		super(context, R.layout.row_pet_grid, pets);
		this.pets = pets;
		this.editPets = false;
		this.currentUserId = currentUserId;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not set currentUserId, so it stays 0, and any pet with a non-null owner whose id is not
	 * 0 shows the owner's name.
	 */
	public PetAdapter(Context context, List<Pet> pets, boolean editPets) {
		super(context, R.layout.row_pet_grid, pets);
		this.pets = pets;
		this.editPets = editPets;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces a null list with a new empty one, so callers here always get a list; the superclass
	 * is not given the new list.
	 */
	public List<Pet> getPets() {
		if (pets == null) {
			pets = new ArrayList<Pet>();
		}
		return pets;
	}

	@Override
	public Pet getItem(int position) {
		if (getPets() != null && position <= getPets().size()) {
			return getPets().get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PetView petView = null;
		if (convertView != null && (convertView.getTag() instanceof PetView)) {
			petView = (PetView) convertView.getTag();
		} else {

			convertView = mInflater.inflate(R.layout.row_pet_grid, null);

			petView = new PetView();
			petView.petName = (TextView) convertView.findViewById(R.id.pet_name);
			petView.petPhoto = (ImageView) convertView.findViewById(R.id.pet_photo);
			petView.savePetView = (CheckBox) ButterKnife.findById(convertView,R.id.save_pet);
			convertView.setTag(petView);
		}

		final Pet currentPet = getItem(position);
		if (currentPet != null) {
			String petName = currentPet.getName();
            // For example, a pet named "Rex" owned by another user is shown as "Rex", a line
            // break, then the owner's name.
            if(currentPet.getOwner()!=null && currentPet.getOwner().getUserId()!=getCurrentUserId()){
                petName = petName +"\n"+currentPet.getOwner().getName();
            }
			petView.petName.setText(petName);
			// Converts 1 dp to pixels for the border width; at a display density of 2.0 this gives
			// 2, and the cast drops any fraction.
			final int strokeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());

			// Photo source order: a photo URL with a bordered circle, then a NoPet's own drawable,
			// then the paw drawable.
			if(currentPet.getPhotoUrl()!=null) {
                ImageDownloader.with(getContext())
                        .load(currentPet.getPhotoUrl())
                        .transform(new CircleTransform().withBorder(getContext().getResources().getColor(R.color.circle_image_border), strokeSize))
                        .into(petView.petPhoto);
            }else if(currentPet instanceof NoPet){
                NoPet noPet = (NoPet) currentPet;
                Picasso.with(getContext())
                        .load(noPet.getImageResId())
                        .transform(new CircleTransform())
                        .fit()
                        .into(petView.petPhoto);
            } else{
                Picasso.with(getContext())
                        .load(R.drawable.paw_icon)
                        .transform(new CircleTransform())
                        .fit()
                        .into(petView.petPhoto);
            }

            if (editPets) {
				petView.savePetView.setVisibility(View.VISIBLE);
				// The box is checked unless the pet is queued for deletion; checked means the pet is kept.
				petView.savePetView.setChecked(petsToDelete == null || !petsToDelete.contains(currentPet));
				// The anonymous listener needs a final reference to this row's holder to read the
				// box state.
				final PetView finalPetView = petView;
				// The listener is replaced on every bind, so a recycled row's box acts on the pet
				// it now shows. By the time onClick runs the box has already toggled, so unchecked
				// means the user just cleared it.
				petView.savePetView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!finalPetView.savePetView.isChecked()){
							if(petsToDelete == null){
								petsToDelete = new ArrayList<Pet>();
							}
							petsToDelete.add(currentPet);
						} else{
							petsToDelete.remove(currentPet);
						}
					}
				});
			} else {
				// Hidden outside edit mode; a recycled row could otherwise keep a visible box.
				petView.savePetView.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}

	private static class PetView {
		TextView petName;
		ImageView petPhoto;
		CheckBox savePetView;
	}

	/**
	 * Returns null if no box was ever unchecked and no list was set.
	 */
	public List<Pet> getPetsToDelete() {
		return petsToDelete;
	}

	public void setPetsToDelete(List<Pet> petsToDelete) {
		this.petsToDelete = petsToDelete;
	}
}
