/*
 * Base row holder that binds annotated view fields through ButterKnife and turns a click anywhere
 * on the row into a callback carrying the row's adapter position. The listener is optional, and
 * clicks are ignored when none is set.
 */
package com.renroria.android.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	OnItemClickListener onItemClickListener;
	public View root;

	public RecyclerViewHolder(View itemView)
	{
		super(itemView);
		// Injection runs in the base constructor, so subclass constructor bodies can already use
		// their injected fields.
		ButterKnife.inject(this, itemView);
		itemView.setOnClickListener(this);
		this.root = itemView;
	}


	public RecyclerViewHolder(View itemView, OnItemClickListener onItemClickListener) {
		this(itemView);
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			// getAdapterPosition() can return RecyclerView.NO_POSITION while the adapter has
			// pending changes.
			onItemClickListener.onItemClick(v, getAdapterPosition());
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
