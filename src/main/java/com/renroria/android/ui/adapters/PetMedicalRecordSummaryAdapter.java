/*
 * Shows four summary rows for one pet's medical record: notes, labwork, prescriptions and
 * vaccines. Every position returns the same summary object, and getView chooses the title, count
 * and unread flag by position. Each row shows its count, shows an arrow only when the count is
 * above zero, and shows an unread icon with a bold title only when the category is unread and has
 * items. setMedicalRecord swaps the summary but does not call notifyDataSetChanged itself.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PetMedicalRecordSummaryAdapter extends ArrayAdapter<PetMedicalRecordSummary> {
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private PetMedicalRecordSummary medicalRecord;
    private LayoutInflater mInflater;

    public PetMedicalRecordSummaryAdapter(Context context, PetMedicalRecordSummary petMedicalRecordSummary) {
        // No list is given to the superclass; the row count comes from the getCount override
        // instead.
        super(context, R.layout.row_pet_medical_record_summary);
        this.medicalRecord = petMedicalRecordSummary;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed at four rows, so getView only ever sees positions 0 to 3.
        return 4;
    }

    @Override
    public PetMedicalRecordSummary getItem(int position) {
        // The position is ignored; each row reads a different field of the same summary.
        return medicalRecord;
    }

    public void setMedicalRecord(PetMedicalRecordSummary medicalRecord) {
        this.medicalRecord = medicalRecord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordView recordView = null;
        if (convertView != null && (convertView.getTag() instanceof RecordView)) {
            recordView = (RecordView) convertView.getTag();
        } else {

            convertView = mInflater.inflate(R.layout.row_pet_medical_record_summary, null);

            recordView = new RecordView();
            recordView.text = (TextView) convertView.findViewById(R.id.title);
            recordView.recordCountView = convertView.findViewById(R.id.record_count);
            recordView.recordCountTxt = (TextView) convertView.findViewById(R.id.count);
            recordView.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            recordView.unreadIcon = (ImageView) convertView.findViewById(R.id.unreadIconView);
            convertView.setTag(recordView);
        }

        final PetMedicalRecordSummary currentMR = getItem(position);
        // With a null summary the row keeps whatever the inflated or recycled view already showed.
        if (currentMR != null) {
            String title = null;
            int count = 0;
            boolean isUnread = false;

            if(position == 0){
                title = getContext().getResources().getString(R.string.Medical_Notes);
                count = currentMR.getNoteCount();
                isUnread = currentMR.hasUnreadMedicalNotes();
            } else if(position == 1){
                title = getContext().getResources().getString(R.string.Labwork);
                count = currentMR.getLabWorkCount();
                isUnread = currentMR.hasUnreadLabWork();
            } else if(position == 2){
                title = getContext().getResources().getString(R.string.Prescriptions);
                count = currentMR.getPrescriptionCount();
                isUnread = currentMR.hasUnreadPrescriptions();
            }else if(position == 3){
                title = getContext().getResources().getString(R.string.Vaccines);
                count = currentMR.getVaccineCount();
                isUnread = currentMR.hasUnreadVaccines();
            } else if(position == 4){
                title = getContext().getResources().getString(R.string.Digital_Images);
                count = currentMR.getDigitalImageCount();
                isUnread = currentMR.hasUnreadDigitalImages();
            }

            recordView.text.setText(title);
            // Appending "" turns the count into a string; passing the int to setText would treat
            // it as a string resource id.
            recordView.recordCountTxt.setText(count + "");

            if(count == 0){
                recordView.arrow.setVisibility(View.GONE);
            }else {
                recordView.arrow.setVisibility(View.VISIBLE);
            }

            // Both conditions must hold: a category flagged unread with a count of 0 is drawn as
            // read.
            if (isUnread && count>0) {
                recordView.unreadIcon.setVisibility(View.VISIBLE);

                // set text to bold for unread items
                recordView.text.setTypeface(recordView.text.getTypeface(), Typeface.BOLD);
            } else {
                recordView.unreadIcon.setVisibility(View.INVISIBLE);
                // Builds a non-bold face from the current family. Calling setTypeface(face,
                // NORMAL) with a bold face keeps it bold, so a recycled bold row would stay bold
                // without this.
                recordView.text.setTypeface(Typeface.create(recordView.text.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }

        }

        return convertView;
    }


    private static class RecordView {
        TextView text;
        ImageView arrow;
        ImageView unreadIcon;
        View recordCountView;
        TextView recordCountTxt;
    }
}
