/*
 * Single-line list of share options that shows each option's name. getItem and getCount read the
 * held list and treat a null list as empty. getView inflates row_share_option, wraps it in a
 * ViewHolder holding the nameView field, and caches that holder in the row's tag.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.ShareOption;

import java.util.List;

public class ShareOptionAdapter extends ArrayAdapter<ShareOption>
{
	private List<ShareOption> shareOptions;

	public ShareOptionAdapter(Context context, List<ShareOption> shareOptions)
	{
		super(context, R.layout.row_share_option, shareOptions);
		this.shareOptions = shareOptions;
	}

	@Override
	public ShareOption getItem(int position)
	{
		// With a null list this returns null; otherwise List.get throws for a position out of
		// range.
		return shareOptions == null ? null : shareOptions.get(position);
	}

	@Override
	public int getCount()
	{
		return shareOptions == null ? 0 : shareOptions.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ShareOption option = getItem(position);

		final ViewHolder holder;
		// Every row here is of one type, so any non-null convertView is taken to carry a
		// ViewHolder tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_share_option, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(option.getName());

		return convertView;
	}

	public static class ViewHolder extends BaseViewHolder
	{
		/**
		 * Filled by the matching injector class, which looks up R.id.nameView.
		 */
		@InjectView(R.id.nameView)
		protected TextView nameView;

		public ViewHolder(View itemView)
		{
			super(itemView);
		}
	}

}
