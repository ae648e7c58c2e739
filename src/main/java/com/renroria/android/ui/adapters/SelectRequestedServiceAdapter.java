/*
 * Multi-select list for an appointment request that mixes RequestedService and RecommendedService
 * entries, with selection tracked by position in the MultiSelectEntityAdapter base. Whenever items
 * are added, the selection is rebuilt from the request's services by matching ids. getView draws
 * recommended services with their own row showing the practice, the due date and the last-given
 * date, and leaves headers and other entities to the base. The two getSelected methods map the
 * selected positions back to entities and split them by type.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.AppointmentService;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.RecommendedService;
import com.renroria.android.network.retrofit.model.RequestedService;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectRequestedServiceAdapter extends MultiSelectEntityAdapter
{
	/**
	 * The request is read through this object on each call, so it reflects whatever request the
	 * object holds at that moment.
	 */
	private PetAppointmentRequestDataObject dataObject;
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

	public SelectRequestedServiceAdapter(Context context, PetAppointmentRequestDataObject dataObject)
	{
		// Starts with empty item and selection lists.
		super(context, new ArrayList<IEntity>(), new ArrayList<IEntity>());
		this.dataObject = dataObject;
	}

	private AppointmentRequest getRequest()
	{
		return dataObject.getRequest();
	}

	@Override
	public void addItems(final List<IEntity> newItems)
	{
		// Items are appended first, so the positions scanned below include the new ones.
		super.addItems(newItems);
	
		// The selection is rebuilt from scratch on every call, so earlier selections are replaced
		// by those derived from the request.
		this.getSelectedIndexes().clear();
		
		// With no request or no requested services, the cleared selection stays empty.
		if (getRequest() != null && getRequest().getRequestedServices().size() > 0)
		{
			for (int i = 0; i < getCount(); i++)
			{
				IEntity entity = getItem(i);

				if (entity != null && entity instanceof RequestedService)
				{
					for (AppointmentService service : getRequest().getRequestedServices())
					{
						// Requested entries match on getRequestedServiceId: a RequestedService
						// with id 7 at position 3, plus a request service whose requested id is 7,
						// gives selectedIndex(3).
						if (entity.getId() == service.getRequestedServiceId())
						{
							selectedIndex(i);
						}
					}
				}
				else if (entity != null && entity instanceof RecommendedService)
				{
					for (AppointmentService service : getRequest().getRequestedServices())
					{
						// Recommended entries match on getRecommendedServiceId instead.
						if (entity.getId() == service.getRecommendedServiceId())
						{
							selectedIndex(i);
						}
					}
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IEntity entity = getItem(position);

		// Headers come first; only non-null RecommendedService entries get the custom row, and
		// requested services use the base entity row.
		if (getItemViewType(position) == TYPE_HEADER)
		{
			return getHeaderView(position, convertView, parent);
		}
		else if (entity != null && entity instanceof RecommendedService)
		{
			return getRecommendedServiceView(position, convertView, parent);
		}

		return getEntityView(position, convertView, parent);
	}

	public View getRecommendedServiceView(int position, View convertView, ViewGroup parent)
	{
		RecordView holder;
		if (convertView == null || !(convertView.getTag() instanceof RecordView))
		{
			convertView = mInflater.inflate(R.layout.row_selected_recommended_service, null);

			holder = new RecordView();
			holder.serviceNameTxt = (TextView) convertView.findViewById(R.id.service_name);
			holder.practiceNameTxt = (TextView) convertView.findViewById(R.id.practice_name);
			holder.serviceDueDateTxt = (TextView) convertView.findViewById(R.id.service_due_date);
			holder.serviceLastGivenDateTxt = (TextView) convertView.findViewById(R.id.service_last_given_date);
			holder.checkmark = (ImageView)  convertView.findViewById(R.id.checkmark);

			convertView.setTag(holder);
		}
		else
		{
			holder = (RecordView) convertView.getTag();
		}

		//recommended service item
		RecommendedService item = (RecommendedService) getItem(position);

		if (item != null)
		{
			holder.serviceNameTxt.setText(item.getName());
			holder.practiceNameTxt.setText(item.getPracticeName());

			if (item.getDueDate() != null)
			{
				String dateText = DATE_FORMAT.format(item.getDueDate());
				// The formatted date is passed as the format argument of the Message_Due string
				// resource.
				String message = getContext().getResources().getString(R.string.Message_Due, dateText);
				holder.serviceDueDateTxt.setVisibility(View.VISIBLE);
				holder.serviceDueDateTxt.setText(message);
			}
			else
			{
				// GONE rather than INVISIBLE, so the row collapses when there is no due date.
				holder.serviceDueDateTxt.setVisibility(View.GONE);
			}

			if(item.getDateGiven() != null){
				String dateText = DATE_FORMAT.format(item.getDateGiven());
				String message = getContext().getResources().getString(R.string.Message_Last_Given, dateText);
				holder.serviceLastGivenDateTxt.setVisibility(View.VISIBLE);
				holder.serviceLastGivenDateTxt.setText(message);
			}else{
				holder.serviceLastGivenDateTxt.setVisibility(View.GONE);
			}

			// A row is checked when its position is in the selected set; the name color and the
			// checkmark are set in both branches to undo recycled state.
			if (getSelectedIndexes().contains(position))
			{
				holder.serviceNameTxt.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_blue));
				holder.checkmark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.serviceNameTxt.setTextColor(Color.parseColor("#666666"));
				holder.checkmark.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public List<IEntity> getSelectedRequestedServices()
	{
		List<IEntity> selectedRequestedServices = new ArrayList<>();

		// Returns an empty list when nothing is selected; entries follow the iteration order of
		// the selected-index collection.
		if (getSelectedIndexes() != null && getSelectedIndexes().size() != 0)
		{
			for (Integer idx : getSelectedIndexes())
			{
				IEntity item = getItem(idx);

				// Null entries and entries of the other service type are skipped.
				if (item != null && item instanceof RequestedService)
				{
					selectedRequestedServices.add(item);
				}
			}
		}

		return selectedRequestedServices;
	}

	public List<IEntity> getSelectedRecommendedServices()
	{
		List<IEntity> selectedRequestedServices = new ArrayList<>();

		if (getSelectedIndexes() != null && getSelectedIndexes().size() != 0)
		{
			for (Integer idx : getSelectedIndexes())
			{
				IEntity item = getItem(idx);

				if (item != null && item instanceof RecommendedService)
				{
					selectedRequestedServices.add(item);
				}
			}
		}

		return selectedRequestedServices;
	}

	private static class RecordView
	{
		TextView serviceNameTxt;
		TextView practiceNameTxt;
		TextView serviceDueDateTxt;
		TextView serviceLastGivenDateTxt;
		ImageView checkmark;
	}
}
