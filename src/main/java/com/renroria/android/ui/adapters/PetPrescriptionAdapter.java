/*
 * Binds prescription records to list rows. getView reuses a recycled row when its tag holds a
 * RecordView; otherwise it inflates row_pet_prescription and caches that row's TextViews. It then
 * fills clinic, title, care text, date and quantity from the item at that position. The clinic
 * column shows the one vet name given to the constructor on every row, and dates are rendered as
 * MM/dd/yyyy in the device's default locale.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetPrescription;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to display a list of prescription records for a specific clinic.
 */
public class PetPrescriptionAdapter extends ArrayAdapter<PetPrescription> {

    /**
     * One formatter per adapter, used by getView; the pattern gives a two-digit month and day and
     * a four-digit year.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private List<PetPrescription> records;
    private LayoutInflater mInflater;
    private String vetName;

    /**
     * The layout id passed to super is not what rows show, because getView inflates
     * row_pet_prescription itself.
     */
    public PetPrescriptionAdapter(Context context, List<PetPrescription> records, String vetName) {
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        this.vetName = vetName;
        mInflater = LayoutInflater.from(context);
    }

    private List<PetPrescription> getRecords(){
        return records;
    }

    public String getVetName() {
        return vetName;
    }

    /**
     * A null list or a position at or past the end yields null instead of throwing, and getView
     * then skips binding.
     */
    @Override
    public PetPrescription getItem(int position) {
        if (getRecords() != null && position < getRecords().size())
            return getRecords().get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        RecordView holder;

        // A recycled view is reused only when its tag is a RecordView; anything else is replaced
        // by a freshly inflated row, so findViewById runs once per inflated row.
        if (convertView != null && convertView.getTag() instanceof RecordView)
            holder = (RecordView) convertView.getTag();

        else {
            vi = mInflater.inflate(R.layout.row_pet_prescription, null);
            holder = new RecordView();

            holder.clinicTxt = (TextView) vi.findViewById(R.id.clinic_text);
            holder.dateTxt = (TextView) vi.findViewById(R.id.date_text);
            holder.prescriptionTxt = (TextView) vi.findViewById(R.id.prescription_text);
            holder.quantityTxt = (TextView) vi.findViewById(R.id.quantity_text);
            holder.careTxt = (TextView) vi.findViewById(R.id.care_text);

            vi.setTag(holder);
        }

        PetPrescription record = getItem(position);
        // When the item is null the row is returned unbound, so a recycled row keeps whatever text
        // it showed before.
        if(record != null){
            holder.clinicTxt.setText(getVetName());
            holder.prescriptionTxt.setText(record.getPrescriptionTitle());
            holder.careTxt.setText(record.getPrescriptionText());

            if(record.getDateEntered() != null){
                String dateGiven = DATE_FORMAT.format(record.getDateEntered());
                holder.dateTxt.setText(dateGiven);
            } else {
                // Clearing the field matters because a recycled row would otherwise still show the
                // previous record's date.
                holder.dateTxt.setText("");
            }
            // Only positive quantities are written; zero or negative values leave the field empty.
            if(record.getQty() > 0){
                // Concatenating with an empty string turns the number into its decimal text, e.g.
                // a quantity of 3 shows as 3.
                holder.quantityTxt.setText(record.getQty()+"");
            } else {
                holder.quantityTxt.setText("");
            }

        }
        return vi;
    }

    /**
     * Holder stored in each row's tag so rebinding reads the five TextViews directly.
     */
    private static class RecordView{
        TextView clinicTxt;
        TextView dateTxt;
        TextView prescriptionTxt;
        TextView quantityTxt;
        TextView careTxt;

    }
}
