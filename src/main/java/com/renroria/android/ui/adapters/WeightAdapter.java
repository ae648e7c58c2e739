/*
 * Lists pet weight entries in a RecyclerView. Each row shows the entry date as MM/dd/yyyy in UTC,
 * and the weight followed by its unit. The click listener stored on the adapter is handed to each
 * holder when it is created. It must therefore be set before holders are created to reach them.
 */
package com.renroria.android.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetVital;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class WeightAdapter extends RecyclerViewAdapter<PetVital, WeightAdapter.ViewHolder> {

	private RecyclerViewHolder.OnItemClickListener onItemClickListener;

	public WeightAdapter(List<PetVital> data) {
		super(R.layout.row_weight, data);
	}

	@Override
	public ViewHolder onCreateViewHolder(View root) {
		return new ViewHolder(root, getOnItemClickListener());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, PetVital item) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		// Formatting in UTC keeps the shown day fixed. Otherwise an entry stored at midnight UTC
		// would show the previous day on a device in a zone behind UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		holder.dateView.setText(format.format(item.getEntryDate()));
		// A weight of 12.5 with unit "lb", for example, shows as "12.5 lb".
		holder.weightView.setText(item.getWeight() + " " + item.getUnit());
	}

	public RecyclerViewHolder.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Only holders created after this call receive the new listener, because it is read in
	 * onCreateViewHolder.
	 */
	public void setOnItemClickListener(RecyclerViewHolder.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	protected class ViewHolder extends RecyclerViewHolder {
		@InjectView(R.id.weight)
		protected TextView weightView;
		@InjectView(R.id.date)
		protected TextView dateView;

		public ViewHolder(View root, OnItemClickListener onItemClickListener) {
			super(root, onItemClickListener);
		}
	}
}
