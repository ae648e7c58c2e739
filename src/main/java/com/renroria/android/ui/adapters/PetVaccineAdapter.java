/*
 * Binds vaccine records to list rows, showing the vet name given at construction, the vaccine
 * title, and the due and given dates. getView reuses a row whose tag is a RecordView or inflates
 * row_pet_vaccine and caches its TextViews. Dates are formatted as MM/dd/yyyy in GMT rather than
 * in the device's time zone.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetVaccine;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * This class is used to display a list of vaccine records for a specific clinic.
 */
public class PetVaccineAdapter extends ArrayAdapter<PetVaccine> {

    /**
     * No locale is passed, so the default locale applies; the constructor switches the time zone
     * to GMT.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    private List<PetVaccine> records;
    private LayoutInflater mInflater;
    private String vetName;

    public PetVaccineAdapter(Context context, List<PetVaccine> records, String vetName) {
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        this.vetName = vetName;
        mInflater = LayoutInflater.from(context);
        // Formatting in GMT means a date stored as midnight GMT shows that same calendar day on a
        // device west of GMT, instead of the day before.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private List<PetVaccine> getRecords(){
        return records;
    }

    public String getVetName() {
        return vetName;
    }

    @Override
    public PetVaccine getItem(int position) {
        // A null list or a position at or past the end yields null, and getView then leaves the
        // row unbound.
        if (getRecords() != null && position < getRecords().size())
            return getRecords().get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        RecordView holder;

        // Only a view carrying a RecordView tag is reused; otherwise a new row is inflated and its
        // holder attached.
        if (convertView != null && convertView.getTag() instanceof RecordView)
            holder = (RecordView) convertView.getTag();

        else {
            vi = mInflater.inflate(R.layout.row_pet_vaccine, null);
            holder = new RecordView();

            holder.clinicTxt = (TextView) vi.findViewById(R.id.clinic_text);
            holder.vaccineTxt = (TextView) vi.findViewById(R.id.vaccine_text);
            holder.dueDateTxt = (TextView) vi.findViewById(R.id.due_date_text);
            holder.givenDateTxt = (TextView) vi.findViewById(R.id.date_given_text);

            vi.setTag(holder);
        }

        PetVaccine record = getItem(position);
        // A null item leaves the row as it was, so a recycled row keeps its previous text.
        if(record != null){
            holder.clinicTxt.setText(getVetName());
            holder.vaccineTxt.setText(record.getVaccineTitle());

            // Each date is written only when present; a null date clears the field.
            if(record.getDueDate() != null){
                String dueDate = DATE_FORMAT.format(record.getDueDate());
                holder.dueDateTxt.setText(dueDate);
            } else {
                holder.dueDateTxt.setText("");
            }
            if(record.getDateGiven() != null){
                String dateGiven = DATE_FORMAT.format(record.getDateGiven());
                holder.givenDateTxt.setText(dateGiven);
            } else {
                holder.givenDateTxt.setText("");
            }
        }
        return vi;
    }

    /**
     * Holder stored in each row's tag so rebinding reads the four TextViews without findViewById.
     */
    private static class RecordView{
        TextView clinicTxt;
        TextView vaccineTxt;
        TextView dueDateTxt;
        TextView givenDateTxt;
    }
}
