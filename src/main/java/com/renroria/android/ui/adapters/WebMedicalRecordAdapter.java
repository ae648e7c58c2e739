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
import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.network.retrofit.model.PetNote;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows show a title, the practice name and the modified date. Unread records are shown in bold
 * with an icon.
 */
public class WebMedicalRecordAdapter extends ArrayAdapter<IWebMedicalRecord> {
	/**
	 * One formatter per adapter. SimpleDateFormat is not thread-safe, so it is used only from
	 * getView.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	private LayoutInflater mInflater;

	private List<IWebMedicalRecord> records;

	private String practiceName;

	public WebMedicalRecordAdapter(Context context, List<IWebMedicalRecord> data, String practiceName) {
		super(context, R.layout.row_pet_grid, data);
		records = data;
		this.practiceName = practiceName;
		mInflater = LayoutInflater.from(context);
	}

	public String getPracticeName() {
		return practiceName;
	}

	private List<IWebMedicalRecord> getRecords() {
		return records;
	}

	@Override
	public IWebMedicalRecord getItem(int position) {
		if (getRecords() == null || position >= getRecords().size()) {
			return null;
		}

		return getRecords().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordView recordView;
		// A convertView without a RecordView tag is inflated fresh, not cast.
		if (convertView == null || !(convertView.getTag() instanceof RecordView)) {
			convertView = mInflater.inflate(R.layout.row_pet_medical_note, null);
			recordView = new RecordView();
			recordView.titleTxt = (TextView) convertView.findViewById(R.id.title);
			recordView.vetTxt = (TextView) convertView.findViewById(R.id.title_2);
			recordView.subtitleTxt = (TextView) convertView.findViewById(R.id.subtitle);
			recordView.unreadIcon = (ImageView) convertView.findViewById(R.id.unreadIconView);
			convertView.setTag(recordView);
		} else {
			recordView = (RecordView) convertView.getTag();
		}

		IWebMedicalRecord record = getItem(position);
		if (record != null) {
			// Notes show their own title; every other record type shows its text.
			if (record instanceof PetNote) {
				recordView.titleTxt.setText(((PetNote) record).getNoteTitle());
			} else {
				recordView.titleTxt.setText(record.getText());
			}
			recordView.vetTxt.setText(getPracticeName());
			// With no modified date, the subtitle is cleared.
			if (record.getDateModified() != null) {
				String date = DATE_FORMAT.format(record.getDateModified());
				recordView.subtitleTxt.setText(date);
			} else {
				recordView.subtitleTxt.setText("");
			}
			if (record.isUnread()) {
				recordView.unreadIcon.setVisibility(View.VISIBLE);
				recordView.titleTxt.setTypeface(recordView.titleTxt.getTypeface(), Typeface.BOLD);
				recordView.vetTxt.setTypeface(recordView.vetTxt.getTypeface(), Typeface.BOLD);
				recordView.subtitleTxt.setTypeface(recordView.subtitleTxt.getTypeface(), Typeface.BOLD);
			} else {
				// INVISIBLE keeps the icon's space, so read and unread rows line up.
				recordView.unreadIcon.setVisibility(View.INVISIBLE);
				// Typeface.create(..., NORMAL) strips the bold first. Passing the bold typeface
				// with NORMAL would keep it bold.
				recordView.titleTxt.setTypeface(Typeface.create(recordView.titleTxt.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
				recordView.subtitleTxt.setTypeface(Typeface.create(recordView.subtitleTxt.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
				recordView.vetTxt.setTypeface(Typeface.create(recordView.vetTxt.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
			}
		}

		return convertView;
	}

	private static class RecordView {
		TextView titleTxt;
		TextView vetTxt;
		TextView subtitleTxt;
		ImageView unreadIcon;
	}
}
