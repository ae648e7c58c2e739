/*
 * Grid adapter for picking one species. Every row shows a species name, and the row whose species
 * id equals the stored selected id gets a highlight color and a visible checkmark. The selected id
 * is a single int that callers read and replace, and getView compares each item's id against it
 * whenever a row is drawn.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Species;

import java.util.List;

public class SpeciesAdapter extends ArrayAdapter<Species>
{
	private LayoutInflater mInflater;
	private List<Species> species;
	/**
	 * A single id rather than a list; a value that no species has leaves every row unselected.
	 */
	private int selectedSpeciesId;

	public SpeciesAdapter(Context context, List<Species> species, int selectedSpeciesId)
	{
		super(context, R.layout.row_pet_grid, species);
		this.species = species;
		this.selectedSpeciesId = selectedSpeciesId;
		mInflater = LayoutInflater.from(context);
	}

	private List<Species> getSpecies()
	{
		return species;
	}

	@Override
	public Species getItem(int position)
	{
		// Past-the-end positions give null, and getView then leaves that row unchanged.
		if (getSpecies() == null || position >= getSpecies().size())
		{
			return null;
		}

		return getSpecies().get(position);
	}

	public int getSelectedSpeciesId()
	{
		return selectedSpeciesId;
	}

	public void setSelectedSpeciesId(int selectedSpeciesId)
	{
		// Does not refresh the list; the change appears when rows are drawn again.
		this.selectedSpeciesId = selectedSpeciesId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SpeciesView holder;
		if (convertView == null || !(convertView.getTag() instanceof SpeciesView))
		{
			// A view is reused only when its tag is a SpeciesView holder; otherwise a fresh row is
			// inflated.
			convertView = mInflater.inflate(R.layout.row_selected_value_grid, null);

			holder = new SpeciesView();
			holder.speciesName = (TextView) convertView.findViewById(R.id.name);
			holder.checkmark = (ImageView)  convertView.findViewById(R.id.checkmark);

			convertView.setTag(holder);
		}
		else
		{
			holder = (SpeciesView) convertView.getTag();
		}

		//species item
		Species item = getItem(position);
		if (item != null)
		{
			holder.speciesName.setText(item.getName());

			// Both the color and the checkmark are set in each branch, because recycled rows may
			// still show a previous selection.
			if (item.getId() == getSelectedSpeciesId())
			{
				holder.speciesName.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_blue));
				holder.checkmark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.speciesName.setTextColor(Color.parseColor("#666666"));
				holder.checkmark.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private static class SpeciesView
	{
		TextView speciesName;
		ImageView     checkmark;
	}
}
