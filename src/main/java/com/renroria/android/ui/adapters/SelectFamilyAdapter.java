/*
 * Grid adapter for choosing family users. Each row shows the user's trimmed name, plus a checkmark
 * when the user's id is in a list of selected ids. Selection lives only in that id list, which
 * callers read and replace through the getter and setter, and getView checks each row's item
 * against it.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.UserFamily;

import java.util.ArrayList;
import java.util.List;

public class SelectFamilyAdapter extends ArrayAdapter<UserFamily>
{
	private LayoutInflater mInflater;
	private List<UserFamily> entities;
	/**
	 * Holds entity ids rather than positions, so a selection follows the entity and not its place
	 * in the list.
	 */
	private List<Integer> selectedIds;

	public SelectFamilyAdapter(Context context, List<UserFamily> entities, List<Integer> selectedIds)
	{
		super(context, R.layout.row_pet_grid, entities);
		this.entities = entities;
		this.selectedIds = selectedIds;
		mInflater = LayoutInflater.from(context);
	}

	private List<UserFamily> getEntities()
	{
		return entities;
	}

	@Override
	public UserFamily getItem(int position)
	{
		// Returns null past the end instead of throwing; getView then leaves that row's views as
		// they were.
		if (getEntities() == null || position >= getEntities().size())
		{
			return null;
		}

		return getEntities().get(position);
	}

	public List<Integer> getSelectedIds()
	{
		if (selectedIds == null)
		{
			// Created lazily so that callers and getView never receive null.
			selectedIds = new ArrayList<>();
		}

		return selectedIds;
	}

	public void setSelectedIds(List<Integer> selectedIds)
	{
		// No refresh is triggered; rows show the new selection the next time getView draws them.
		this.selectedIds = selectedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EntityView holder;
		// A view is reused only when its tag is this adapter's holder type; otherwise a fresh row
		// is inflated.
		if (convertView == null || !(convertView.getTag() instanceof EntityView))
		{
			convertView = mInflater.inflate(R.layout.row_selected_family_user, null);

			holder = new EntityView();
			holder.entityName = (TextView) convertView.findViewById(R.id.name);
			holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);

			convertView.setTag(holder);
		}
		else
		{
			holder = (EntityView) convertView.getTag();
		}

		//entity item
		IEntity item = getItem(position);
		if (item != null)
		{
			String name = (item.getName() != null) ? item.getName().trim() : null;
			holder.entityName.setText(name);

			// Visibility is set in both branches because a recycled row may still carry the
			// previous row's checkmark state.
			if (getSelectedIds().contains(item.getId()))
			{
				holder.checkmark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkmark.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private static class EntityView
	{
		TextView entityName;
		ImageView     checkmark;
	}
}
