/*
 * Lists medical records in an ArrayAdapter, inflating a row layout and keeping its subviews in a
 * tag holder for reuse. Each record is shown either as a user record (title and modified date, no
 * logo) or as a pet record summary (name and latest date, logo shown). The user record wins when
 * both are present. Records with unread items get an unread icon and bold text, and others get
 * plain text with the icon hidden.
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
import com.renroria.android.network.retrofit.model.MedicalRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MedicalRecordAdapter extends ArrayAdapter<MedicalRecord>
{
    private List<MedicalRecord> records;
    /**
     * Uses the device's default locale, shared by every row of this adapter instance; the pattern
     * prints dates like 03/07/2024.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private LayoutInflater mInflater;

    public MedicalRecordAdapter(Context context, List<MedicalRecord> records)
    {
        // The layout id passed to super is not the one inflated; getView inflates
        // row_medical_record itself.
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        mInflater = LayoutInflater.from(context);
    }

    private List<MedicalRecord> getRecords()
    {
        return this.records;
    }

    @Override
    public MedicalRecord getItem(int position)
    {
        // Returns null when the backing list is null.
        if (null != getRecords() && position <= getRecords().size())
            return getRecords().get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecordView holder;
        // Reuses a row only when its tag is a RecordView; anything else is replaced by a fresh
        // inflation.
        if (convertView != null && convertView.getTag() instanceof RecordView)
        {
            holder = (RecordView) convertView.getTag();
        }
        else
        {
            // Inflated with no parent, so the row's root layout parameters are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.row_medical_record, null);

            holder = new RecordView();
            holder.titleTxt = (TextView) convertView.findViewById(R.id.title);
            holder.subtitleTxt = (TextView) convertView.findViewById(R.id.subtitle);
            holder.vitusLogo = (ImageView) convertView.findViewById(R.id.vitus_logo);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.unreadIconView);
            convertView.setTag(holder);
        }

        MedicalRecord record = getItem(position);
        if (record != null)
        {
            // A user record takes precedence; the pet summary is checked only when there is no
            // user record.
            if (record.getUserMedicalRecord() != null)
            {
                holder.titleTxt.setText(record.getUserMedicalRecord().getTitle());
                holder.vitusLogo.setVisibility(View.GONE);
                // The subtitle is the localized "Updated" string, a space and the formatted date.
                String dateLabel = getContext().getString(R.string.Updated) + " " + DATE_FORMAT
                        .format(record.getUserMedicalRecord().getDateModified());
                holder.subtitleTxt.setText(dateLabel);
            }
            else if (record.getPetMedicalRecordSummary() != null)
            {
                holder.titleTxt.setText(record.getPetMedicalRecordSummary().getName());
                // The logo is shown only for pet record summaries and hidden for user records.
                holder.vitusLogo.setVisibility(View.VISIBLE);
                String dateLabel = getContext().getString(R.string.Updated) + " " + DATE_FORMAT
                        .format(record.getPetMedicalRecordSummary().getLatestDate());
                holder.subtitleTxt.setText(dateLabel);
            }

            if (record.hasUnreadItems())
            {
                holder.unreadIcon.setVisibility(View.VISIBLE);
                holder.titleTxt.setTypeface(holder.titleTxt.getTypeface(), Typeface.BOLD);
                holder.subtitleTxt.setTypeface(holder.subtitleTxt.getTypeface(), Typeface.BOLD);
            }
            else
            {
                // INVISIBLE, not GONE, so the icon keeps its space and titles stay aligned across
                // read and unread rows.
                holder.unreadIcon.setVisibility(View.INVISIBLE);
                // setTypeface(tf, NORMAL) alone would keep a bold typeface from a recycled row, so
                // Typeface.create first derives a non-bold variant of the current family.
                holder.titleTxt.setTypeface(Typeface.create(holder.titleTxt.getTypeface(), Typeface
                        .NORMAL), Typeface.NORMAL);
                holder.subtitleTxt.setTypeface(Typeface.create(holder.subtitleTxt.getTypeface(),
                        Typeface.NORMAL), Typeface.NORMAL);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's subviews so binding doesn't repeat findViewById on reused rows.
     */
    private static class RecordView
    {
        TextView titleTxt;
        TextView subtitleTxt;
        ImageView vitusLogo;
        ImageView unreadIcon;
    }
}
