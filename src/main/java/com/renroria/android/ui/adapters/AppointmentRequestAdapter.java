/*
 * Fills the item rows of a sectioned list of appointment requests with a name and value pair.
 * getItemView reuses or inflates a row_name_value view, getTitle builds the name from the pet and
 * the practice, and getDateText picks the date and appends a status label.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.AppointmentRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Appointment requests under "Requested" and "Confirmed" headers. Each row names the pet and the
 * vet, and shows the confirmed date, or the first choice date while the request is pending, with
 * the status when it asks for an answer or was canceled.
 */
public class AppointmentRequestAdapter extends SectionalArrayAdapter<AppointmentRequest> {

    /**
     * Locale.US keeps weekday, month and AM/PM names in English whatever the device locale; one
     * instance serves every row.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM d, yyyy h:mm a", Locale.US);

    public AppointmentRequestAdapter(Context context, List<AppointmentRequest> appointmentRequests) {
        super(context, appointmentRequests);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view without a RowHolder tag is inflated anew instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            convertView = mInflater.inflate(R.layout.row_name_value, null);
            holder = new RowHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        AppointmentRequest request = getItem(position);
        // A null item leaves the row as it came in.
        if (request == null) {
            return convertView;
        }
        holder.name.setText(getTitle(request));
        holder.value.setText(getDateText(request));
        return convertView;
    }

    /**
     * Pet Rex and practice P give "Rex - P"; one name alone gives just that name; neither gives an
     * empty string.
     */
    private String getTitle(AppointmentRequest request) {
        String pet = request.getPet() != null ? request.getPet().getName() : null;
        String vet = request.getPractice() != null ? request.getPractice().getName() : null;
        if (pet != null && vet != null) {
            return pet + " - " + vet;
        }
        return pet != null ? pet : (vet != null ? vet : "");
    }

    /**
     * A confirmed request with an appointment date shows that date. Otherwise it shows the first
     * choice with its time, and failing that the bare first choice date; with none of them the
     * text starts empty.
     */
    private String getDateText(AppointmentRequest request) {
        Date date;
        if (request.isConfirmed() && request.getAppointmentDate() != null) {
            date = request.getAppointmentDate();
        } else {
            date = request.getFirstChoiceDateWithTime();
        }
        if (date == null) {
            date = request.getFirstChoiceDate();
        }
        String text = date != null ? DATE_FORMAT.format(date) : "";
        // Pending_Confirmation wins over Canceled when both flags are set. With no date, the text
        // begins with the space before the parenthesis.
        if (request.isAttentionRequired()) {
            text = text + " (" + getContext().getString(R.string.Pending_Confirmation) + ")";
        } else if (request.isCanceled()) {
            text = text + " (" + getContext().getString(R.string.Canceled) + ")";
        }
        return text;
    }

    private static class RowHolder {
        TextView name;
        TextView value;
    }
}
