/*
 * Shows one medical record as a detail list: five fixed rows (title, hospital, comments, visit
 * date, photo total), then one row for each group of three image URIs. getCount and getView share
 * one position layout: positions 0 to 4 map to the record's fields, and each later position
 * becomes a photo-row index by subtracting 5. The image list is read from the record only in the
 * constructor and in setMedicalRecord, so those two paths keep the record and its list in step.
 * Recycled row views are told apart by the holder class in their tag, since all rows report one
 * view type.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.MedicalRecordAttachment;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.activities.PetPhotoViewerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EditUserPetMedicalRecordAdapter extends ArrayAdapter<Object> {

    public static final int ROW_TITLE = 0;
    public static final int ROW_HOSPITAL = 1;
    public static final int ROW_COMMENTS = 2;
    public static final int ROW_DATE = 3;
    public static final int ROW_PHOTO_TOTAL = 4;
    /**
     * Source of every field row. It becomes null through setMedicalRecord(null), and then the
     * field rows skip setting their values and keep whatever text their recycled views already
     * held.
     */
    private UserMedicalRecord medicalRecord;
    /**
     * Image URIs laid out three per photo row. Always read through getImageUrls, so a null list
     * behaves as empty.
     */
    private List<Uri> imageUrls;
    private int borderWidth = 0;
    private LayoutInflater mInflater;
    /**
     * Formats the visit date as month/day/year in the device's default locale.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    /**
     * The record must be non-null here, since its image list is read at once. The base
     * ArrayAdapter list stays empty because getCount and getItem are overridden.
     */
    public EditUserPetMedicalRecordAdapter(Context context, UserMedicalRecord medicalRecord, int borderWidth) {
        super(context, R.layout.row_pet_grid, new ArrayList<Object>());
        this.medicalRecord = medicalRecord;
        this.imageUrls = medicalRecord.getImageUrls();
        this.borderWidth = borderWidth;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces a null list with a new empty list and keeps it, so callers never get null; after
     * setMedicalRecord(null) the next call starts a fresh empty list.
     */
    private List<Uri> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<Uri>();
        }
        return imageUrls;
    }

    public UserMedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    /**
     * Refreshes the cached image list from the new record. Nothing here notifies the adapter, so
     * callers must do that to redraw the rows.
     */
    public void setMedicalRecord(UserMedicalRecord medicalRecord) {
        this.medicalRecord = medicalRecord;
        if (this.medicalRecord != null) {
            this.imageUrls = medicalRecord.getImageUrls();
        } else {
            this.imageUrls = null;
        }
    }

    private int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public int getCount() {
        // Photo rows round up at three images per row: 7 images give ceil(7/3.0) = 3 rows and a
        // count of 8, while 0 images give a count of 5.
        int photoRows = (getImageUrls() != null) ? (int) Math.ceil(getImageUrls().size() / 3.0d) : 0;
        //title, hospitalName, comments, date, photo total, photoRows
        return 5 + photoRows;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 to 4 are the fixed field rows, and each returns the whole record.
        if (position <= 4) {
            return getMedicalRecord();
        } else if (getImageUrls() != null && position <= getImageUrls().size() + 4) {
            // Later positions are offset past the five field rows, so position 5 reads index 0.
            return getImageUrls().get((position - 4) - 1);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each fixed position has its own builder. Anything past 4 becomes a zero-based photo-row
        // index, so position 5 is row 0 and position 6 is row 1.
        if (position == 0) {
            return getTitleView(position, convertView, parent);
        } else if (position == 1) {
            return getHospitalView(position, convertView, parent);
        } else if (position == 2) {
            return getCommentsView(position, convertView, parent);
        } else if (position == 3) {
            return getDateView(position, convertView, parent);
        } else if (position == 4) {
            return getPhotoTotalView(position, convertView, parent);
        } else {
            return getPhotoView((position - 4) - 1, convertView, parent);
        }
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        EditNameValueView holder;
        // The tag class test rejects a recycled view of another row kind and inflates a fresh one,
        // because the adapter reports a single view type. The hospital row uses the same holder
        // class, so the two rows can swap views.
        if (convertView != null && (convertView.getTag() instanceof EditNameValueView)) {
            holder = (EditNameValueView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_name_edit_value, null);
            holder = new EditNameValueView();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (EditText) convertView.findViewById(R.id.edit_value);
            holder.name.setOnClickListener(null);
            convertView.setTag(holder);
        }
        holder.name.setText(getContext().getString(R.string.Title));
        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getTitle());
        }

        return convertView;
    }

    /**
     * Builds the hospital row from the record's practice name, using the same editable holder as
     * the title row.
     */
    private View getHospitalView(int position, View convertView, ViewGroup parent) {
        EditNameValueView holder;
        if (convertView != null && (convertView.getTag() instanceof EditNameValueView)) {
            holder = (EditNameValueView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_name_edit_value, null);
            holder = new EditNameValueView();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (EditText)convertView.findViewById(R.id.edit_value);
            convertView.setTag(holder);
        }
        holder.name.setText(getContext().getString(R.string.Hospital));
        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getPracticeName());
        }

        return convertView;
    }

    /**
     * Comments are shown read-only in a plain name/value row, unlike title and hospital, which use
     * an EditText.
     */
    private View getCommentsView(int position, View convertView, ViewGroup parent) {
        NameValueView holder;
        if (convertView != null && (convertView.getTag() instanceof NameValueView)) {
            holder = (NameValueView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        }
        holder.name.setText(getContext().getString(R.string.Comments));
        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getText());
        }

        return convertView;
    }

    private View getDateView(int position, View convertView, ViewGroup parent) {
        NameValueView holder;
        if (convertView != null && (convertView.getTag() instanceof NameValueView)) {
            holder = (NameValueView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        }
        holder.name.setText(getContext().getString(R.string.Visit_Date));
        UserMedicalRecord medicalRecord = getMedicalRecord();
        if (medicalRecord != null) {
            // A missing date writes an empty string, so a recycled row does not keep an earlier
            // date.
            if (medicalRecord.getDateEnteredExt() != null) {
                holder.value.setText(DATE_FORMAT.format(medicalRecord.getDateEnteredExt()));
            } else {
                holder.value.setText("");
            }
        }

        return convertView;
    }

    /**
     * Formats the attachment count into the Photos message. The count comes from the record's
     * attachments, not from the image URI list that drives the photo rows.
     */
    private View getPhotoTotalView(int position, View convertView, ViewGroup parent) {
        NameValueView holder;
        if (convertView != null && (convertView.getTag() instanceof NameValueView)) {
            holder = (NameValueView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        }
        holder.name.setText(getContext().getString(R.string.Photos));
        if (getMedicalRecord() != null) {
            // counts only attachments that are not marked deleted
            int photoCount = 0;
            // A null or empty attachment list leaves the count at 0, which is still formatted and
            // shown.
            if (getMedicalRecord().getAttachments() != null && getMedicalRecord().getAttachments().size() > 0) {
                Iterator<MedicalRecordAttachment> iterator = getMedicalRecord().getAttachments().iterator();
                while (iterator.hasNext()) {
                    Attachment attachment = iterator.next();
                    if (attachment != null && !attachment.isDeleted()) {
                        photoCount++;
                    }
                }
            }
            String photoCountText = getContext().getResources().getString(R.string.Message_Num_Photos, photoCount);
            holder.value.setText(photoCountText);
        }
        return convertView;
    }

    public View getPhotoView(int position, View convertView, ViewGroup parent) {
        // Each photo row covers three consecutive images. Row 2 starts at index 6, and with 7
        // images only index 6 exists, so the second and third slots get null.
        int index = position * 3;
        // The first slot is always in range, because getCount adds a row only when at least one
        // image remains for it.
        final Uri imageUrl1 = getImageUrls().get(index);
        final Uri imageUrl2 = (index + 1 < getImageUrls().size()) ? getImageUrls().get(index + 1) : null;
        final Uri imageUrl3 = (index + 2 < getImageUrls().size()) ? getImageUrls().get(index + 2) : null;

        PhotoRowView holder;
        if (convertView != null && (convertView.getTag() instanceof PhotoRowView)) {
            holder = (PhotoRowView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_pet_images, null);

            int sizeInDp = 100;
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    sizeInDp, getContext().getResources().getDisplayMetrics());
            int borderSizeInDp = getBorderWidth();
            int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    borderSizeInDp, getContext().getResources().getDisplayMetrics());

            holder = new PhotoRowView();
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(holder);
        }
        // Each slot either loads its URI through ImageDownloader or is cleared and hidden. A
        // recycled row therefore never shows a photo from its earlier position, and a short last
        // row collapses its empty slots.
        if (imageUrl1 != null) {
            ImageDownloader.with(getContext())
                    .load(imageUrl1)
                    .into(holder.imageView1);
            holder.imageView1.setVisibility(View.VISIBLE);
        } else {
            holder.imageView1.setImageBitmap(null);
            holder.imageView1.setVisibility(View.GONE);
        }

        if (imageUrl2 != null) {
            ImageDownloader.with(getContext())
                    .load(imageUrl2)
                    .into(holder.imageView2);
            holder.imageView2.setVisibility(View.VISIBLE);
        } else {
            holder.imageView2.setImageBitmap(null);
            holder.imageView2.setVisibility(View.GONE);
        }

        if (imageUrl3 != null) {
            ImageDownloader.with(getContext())
                    .load(imageUrl3)
                    .into(holder.imageView3);
            holder.imageView3.setVisibility(View.VISIBLE);
        } else {
            holder.imageView3.setImageBitmap(null);
            holder.imageView3.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void viewImage(Uri imageUrl) {
        if (imageUrl != null && getContext() != null) {
            Intent intent = new Intent(getContext(), PetPhotoViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("url", imageUrl.toString());
            bundle.putBoolean("show_delete", false);
            bundle.putParcelableArrayList("com.renroria.android.images", new ArrayList<>(getImageUrls()));
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

    public EditText getTitleView() {
        return null;
    }

    public EditText getHospitalView() {
        return null;
    }

    /**
     * Holder for the three image slots of one photo row.
     */
    private static class PhotoRowView {
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
    }

    /**
     * Holder for the read-only label/value rows: comments, date and photo total.
     */
    private static class NameValueView {
        TextView name;
        TextView value;
    }

    /**
     * Holder for the label/editable-value rows: title and hospital.
     */
    private static class EditNameValueView {
        TextView name;
        EditText value;
    }
}
