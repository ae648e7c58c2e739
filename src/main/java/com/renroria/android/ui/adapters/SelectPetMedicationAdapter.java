/*
 * Lists the entities for a pet refill request. PetPrescription entries get a dedicated
 * prescription row, while header rows and other entities are handed to the EntityAdapter base. A
 * prescription row shows the request's practice name, the prescription title, the entry date and a
 * positive quantity. The adapter starts with an empty list of its own, so its content is added
 * through the base class.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.PetPrescription;
import com.renroria.android.network.retrofit.model.PetRefillRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SelectPetMedicationAdapter extends EntityAdapter
{
	private PetRefillRequest request;
	/**
	 * The pattern gives a two-digit month and day and a four-digit year, separated by slashes.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

	public SelectPetMedicationAdapter(Context context, PetRefillRequest request)
	{
		// Passes an empty list of its own, with -1 as the base constructor's third argument.
		super(context, new ArrayList<IEntity>(), -1);
		this.request = request;
	}

	private PetRefillRequest getRequest()
	{
		return request;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IEntity entity = getItem(position);

		// Headers are checked first; the prescription row is used only for non-null
		// PetPrescription entries.
		if (getItemViewType(position) == TYPE_HEADER)
		{
			return getHeaderView(position, convertView, parent);
		}
		else if (entity != null && entity instanceof PetPrescription)
		{
			return getPetPrescriptionView(position, convertView, parent);
		}

		return getEntityView(position, convertView, parent);
	}

	public View getPetPrescriptionView(int position, View convertView, ViewGroup parent)
	{
		RecordView holder;
		// A view is reused only when its tag is a RecordView, since the other row types share the
		// same recycling pool.
		if (convertView == null || !(convertView.getTag() instanceof RecordView))
		{
			convertView = mInflater.inflate(R.layout.row_pet_medication_prescription, null);

			holder = new RecordView();
			holder.clinicTxt = (TextView) convertView.findViewById(R.id.clinic_text);
			holder.dateTxt = (TextView) convertView.findViewById(R.id.date_text);
			holder.prescriptionTxt = (TextView) convertView.findViewById(R.id.prescription_text);
			holder.quantityTxt = (TextView) convertView.findViewById(R.id.quantity_text);

			convertView.setTag(holder);
		}
		else
		{
			holder = (RecordView) convertView.getTag();
		}

		//record item
		PetPrescription item = (PetPrescription) getItem(position);

		if (item != null)
		{
			// The clinic text comes from the request rather than the prescription, so every
			// prescription row shows the same practice.
			holder.clinicTxt.setText(getRequest().getPracticeName());
			holder.prescriptionTxt.setText(item.getPrescriptionTitle());
			if (item.getDateEntered() != null)
			{
				String dateText = DATE_FORMAT.format(item.getDateEntered());
				holder.dateTxt.setText(dateText);
			}
			else
			{
				// Cleared explicitly so that a recycled row does not keep an older date.
				holder.dateTxt.setText("");
			}
			if (item.getQty() > 0.0F)
			{
				// String concatenation prints the float, so a quantity of 2 becomes "2.0"; zero or
				// negative quantities show nothing.
				holder.quantityTxt.setText("" + item.getQty());
			}
			else
			{
				holder.quantityTxt.setText("");
			}
		}

		return convertView;
	}

	private static class RecordView
	{
		TextView clinicTxt;
		TextView prescriptionTxt;
		TextView dateTxt;
		TextView quantityTxt;
	}
}
