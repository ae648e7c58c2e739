/*
 * List adapter that mixes section header rows with data rows. Each header is stored as a null
 * placeholder in the item list, and its text goes into a map keyed by that placeholder's position.
 * getItemViewType checks the map, and the final getView sends header positions to getHeaderView
 * and all other positions to the subclass's getItemView. Headers and items must be added in
 * display order, because a header's key is the list size at the moment it is added.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renroria.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SectionalArrayAdapter<T> extends ArrayAdapter<T>
{
	protected LayoutInflater mInflater;
	protected static final int TYPE_ITEM = 0;
	protected static final int TYPE_HEADER = 1;
	private List<T> items = new ArrayList<>();
	/**
	 * Keys are positions in items; values are the header texts shown at those positions.
	 */
	private Map<Integer, String> sectionHeaderIndexes = new HashMap<>();

	public SectionalArrayAdapter(Context context, @NonNull List<T> items)
	{
		super(context, R.layout.row_name_value, items);
		// The same list is handed to ArrayAdapter and kept here, so both see the same contents.
		this.items = items;
		mInflater = LayoutInflater.from(context);
	}

	private List<T> getItems()
	{
		if (items == null)
		{
			items = new ArrayList<>();
		}

		return items;
	}

	private Map<Integer, String> getHeaders()
	{
		if (sectionHeaderIndexes == null)
		{
			sectionHeaderIndexes = new HashMap<>();
		}

		return sectionHeaderIndexes;
	}

	public void addItem(final T item)
	{
		items.add(item);
		notifyDataSetChanged();
	}

	public void addItems(final List<T> newItems)
	{
		getItems().addAll(newItems);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final String header)
	{
		// The null placeholder keeps positions aligned: with 3 items present, the header lands at
		// index 3 and the size becomes 4.
		getItems().add(null);
		getHeaders().put(getItems().size() - 1, header);
		notifyDataSetChanged();
	}

	@Override
	public void clear()
	{
		super.clear();
		getItems().clear();
		getHeaders().clear();
		sectionHeaderIndexes.clear();
	}

	@Override
	public int getItemViewType(int position)
	{
		if (getHeaders().containsKey(position))
		{
			return TYPE_HEADER;
		}
		else
		{
			return TYPE_ITEM;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		// For example, 0 headers gives 1 type and any header gives 2, which covers TYPE_HEADER =
		// 1.
		return getHeaders().size() > 0 ? 2 : 1;
	}

	@Override
	public int getCount()
	{
		return getItems().size();
	}

	@Override
	public T getItem(int position)
	{
		// Out-of-range positions return null instead of throwing, and header positions return
		// their null placeholder.
		if (getItems() == null || position >= getItems().size())
		{
			return null;
		}

		return getItems().get(position);
	}

	public String getHeader(int position)
	{
		if (getHeaders() == null || position > getItems().size() || !getHeaders().containsKey(position))
		{
			return null;
		}

		return getHeaders().get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (getItemViewType(position) == TYPE_HEADER)
		{
			return getHeaderView(position, convertView, parent);
		}
		else
		{
			return getItemView(position, convertView, parent);
		}
	}

	protected View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderView holder;
		// A recycled row may be of the other type, so a view is reused only when its tag is a
		// HeaderView holder.
		if (convertView == null || !(convertView.getTag() instanceof HeaderView))
		{
			convertView = mInflater.inflate(R.layout.row_header_grid, null);

			holder = new HeaderView();
			holder.header = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
		}
		else
		{
			holder = (HeaderView) convertView.getTag();
		}

		//header item
		String item = getHeader(position);

		holder.header.setText(item);

		return convertView;
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	private static class HeaderView
	{
		TextView header;
	}
}
