/*
 * Breed entity listing the species ids it belongs to, with a membership test.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Breed extends Entity implements IEntity {

	@SerializedName("SpeciesIds")
	private List<Integer> speciesIds;

	public List<Integer> getSpeciesIds() {
		return speciesIds;
	}

	public void setSpeciesIds(List<Integer> speciesIds) {
		this.speciesIds = speciesIds;
	}

	public boolean hasSpeciesId(int speciesId) {
		if (this.getSpeciesIds() == null || this.getSpeciesIds().size() == 0) {
			return false;
		}

		for (Integer item : this.getSpeciesIds()) {
			// Null or empty lists and null elements never match; the Integer is unboxed, so ids
			// compare by value at any size.
			if (item != null && item == speciesId) {
				return true;
			}
		}

		return false;
	}
}
