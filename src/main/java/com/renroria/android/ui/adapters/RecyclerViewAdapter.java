/*
 * Backs a RecyclerView with a list of T and inflates one layout resource for every row. Subclasses
 * supply only a holder factory that takes the inflated View and a binder that takes the item. The
 * final framework overrides resolve the parent and the position, then delegate to those two. Each
 * mutator edits the held list and then sends the matching RecyclerView notification, so edits
 * should go through these methods for the rows to stay in step.
 */
package com.renroria.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RecyclerViewAdapter<T, VH extends RecyclerViewHolder> extends RecyclerView.Adapter<VH>
{
	private int layoutResourceId;
	private List<T>    mItems;

	/**
	 * Private and empty; only the public constructor chains to it, so every instance gets a layout
	 * and a list.
	 */
	private RecyclerViewAdapter()
	{ // prevent instantiation with no args/arguments
	}

	public RecyclerViewAdapter(int layoutResourceId, List<T> items)
	{
		this();
		this.layoutResourceId = layoutResourceId;
		this.bindData(items);
	}

	public void bindData(List<T> items)
	{
		// Keeps the caller's list reference, so the mutators below change that same list object.
		mItems = items;
		notifyDataSetChanged();
	}

	public void add(T object)
	{
		mItems.add(object);
		// The new item is last, so if there are 4 items after the add, the notified position is 3.
		notifyItemInserted(getItemCount() - 1);
	}

	public void clear()
	{
		// The size is captured before clearing, because afterwards getItemCount() returns 0 and
		// the notified range would be empty.
		final int size = getItemCount();
		mItems.clear();
		notifyItemRangeRemoved(0, size);
	}

	@Override
	public int getItemCount()
	{
		return mItems.size();
	}

	public T getItem(int position)
	{
		return mItems.get(position);
	}


	public int getPosition(T item)
	{
		return mItems.indexOf(item);
	}

	public void insert(T object, int index)
	{
		mItems.add(index, object);
		notifyItemInserted(index);
	}

	public void remove(T object)
	{
		// The index must be read while the item is still in the list, because the notification
		// needs its old position.
		final int index = getPosition(object);
		mItems.remove(object);
		notifyItemRemoved(index);
	}

	@Override
	public long getItemId(int position)
	{
		// default implementation is to simply return position
		return position;
	}

	public abstract VH onCreateViewHolder(View itemView);

	public abstract void onBindViewHolder(VH holder, T item);

	@Override
	public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so that RecyclerView attaches the row itself; the parent is passed
		// only to supply layout params.
		return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false));
	}

	@Override public final void onBindViewHolder(VH holder, int position) {
		onBindViewHolder(holder, getItem(position));
	}

	public void sort(Comparator<? super T> comparator) {
		Collections.sort(mItems, comparator);
		// Every position is reported as changed, since sorting may move any item.
		notifyItemRangeChanged(0, getItemCount());
	}

}
