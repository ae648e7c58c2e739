/*
 * Shows one medical record as a list: five fixed name/value rows (title, hospital, comments, visit
 * date, photo count) followed by rows of up to three photo thumbnails each. getCount and getView
 * both rely on the fixed row constants. Positions after ROW_PHOTO_TOTAL become zero-based
 * photo-row indices, and getPhotoView multiplies each index by three to find its images in the
 * cached image list. That list is tied to the record: the constructor and setMedicalRecord take it
 * from the record, and getImageUrls swaps a missing list for an empty one. Tapping a thumbnail
 * opens the photo viewer with the tapped URL and the whole list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.activities.PetPhotoViewerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This adapter class is used to display the rows of a medical record.
 * @see android.widget.BaseAdapter
 */
public class UserPetMedicalRecordAdapter extends ArrayAdapter<Object> {

    /**
     * Fixed row positions at the top of the list; ROW_PHOTO_TOTAL also marks where photo rows
     * begin, so position 5 is photo row 0.
     */
    private static final int ROW_TITLE = 0, ROW_HOSPITAL = 1, ROW_COMMENTS = 2, ROW_DATE = 3, ROW_PHOTO_TOTAL = 4;
	
	private LayoutInflater mInflater;
    private UserMedicalRecord medicalRecord;
    /**
     * Image list taken from the record; it may be null until getImageUrls stores an empty list in
     * its place.
     */
    private List<Uri> imageUrls;
    /**
     * Border width given to the constructor, read through getBorderWidth only when a photo row is
     * inflated.
     */
    private int borderWidth = 0;
    /**
     * Visit dates are shown as month/day/year, built with the device's default locale.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    /**
     * Holder kept in a name/value row's tag so a recycled row skips the findViewById lookups.
     */
    private static class NameValueView {
        public TextView name;
        public TextView value;
    }

    /**
     * Holder for the three image slots of a photo row, stored as that row's tag.
     */
    private static class PhotoRowView {
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
    }

    // Constructor
    public UserPetMedicalRecordAdapter(Context context, UserMedicalRecord medicalRecord, int borderWidth) {
        // The list handed to ArrayAdapter stays empty; getCount, getItem and getView are
        // overridden so rows come from the record, and each row builder inflates its own layout.
        super(context, R.layout.row_pet_grid, new ArrayList<>());

        this.medicalRecord = medicalRecord;
        // A null record leaves imageUrls null, which getImageUrls later turns into an empty list.
        if (medicalRecord != null) {
            imageUrls = medicalRecord.getImageUrls();
        }
        this.borderWidth = borderWidth;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Lazily substitutes an empty list so callers can size and index it without a null check; the
     * empty list is stored and stays until setMedicalRecord replaces it.
     */
    private List<Uri> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        return imageUrls;
    }

    public UserMedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    /**
     * Replacing the record also replaces the cached image list, so photo rows follow the current
     * record; a null record clears the list.
     */
    public void setMedicalRecord(UserMedicalRecord medicalRecord) {
        this.medicalRecord = medicalRecord;
        if (this.medicalRecord != null) {
            imageUrls = this.medicalRecord.getImageUrls();
        } else {
            imageUrls = null;
        }
    }

    private int getBorderWidth() { return borderWidth; }

    /**
     * Counts the number of records presented to the user. This includes
     * - 1 record title
     * - 1 hospital
     * - 1 comment
     * - 1 visit date
     * - 1 photo total
     * - 0-x rows of up to three photos
     */
    @Override
    public int getCount() {
        // Photo rows hold three images each, so the count rounds up: 7 images give ceil(7/3) = 3
        // photo rows and 3 + 4 + 1 = 8 rows in all, while no images still give the 5 fixed rows.
        int count = 0;
        if (getImageUrls() != null) {
            count = (int) Math.ceil(((double)getImageUrls().size() / 3));
        }
        return (count + ROW_PHOTO_TOTAL + 1); // one for photo total
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 to 4 are the fixed rows, and each of them maps to the record itself.
        if (position <= ROW_PHOTO_TOTAL) {
            return getMedicalRecord();
        } else if (getImageUrls() != null
                && position <= (getImageUrls().size() + ROW_PHOTO_TOTAL)) {
            // Past the fixed rows the item is the image at position minus 5, so position 5 returns
            // the first image; positions past the list return null.
            return getImageUrls().get(position - ROW_PHOTO_TOTAL - 1);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Rows are chosen by position alone, so the ROW_ constants fix the order of the fixed
        // rows.
        if (position == ROW_TITLE) {
            return getTitleView(position, view, parent);
        } else if (position == ROW_HOSPITAL) {
            return getHospitalView(position, view, parent);
        } else if (position == ROW_COMMENTS) {
            return getCommentsView(position, view, parent);
        } else if (position == ROW_DATE) {
            return getDateView(position, view, parent);
        } else if (position == ROW_PHOTO_TOTAL) {
            return getPhotoTotalView(position, view, parent);
        } else {
            // Any later position is a photo row; subtracting ROW_PHOTO_TOTAL + 1 gives its
            // zero-based row index, e.g. position 6 is photo row 1.
            return getPhotoView(position - ROW_PHOTO_TOTAL - 1, view, parent);
        }
    }

    private View getTitleView(final int position, View view, final ViewGroup parent)
    {
        NameValueView holder;
        // A recycled view is reused only when its tag is a name/value holder; a photo row's view
        // carries a PhotoRowView tag and forces a fresh inflate.
        if (view != null &&
                view.getTag() instanceof NameValueView) {
            holder = (NameValueView) view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.value = (TextView)view.findViewById(R.id.value);

            view.setTag(holder);

        }
        holder.name.setText(getContext().getString(R.string.Title));
        // With no record the value text is not touched.
        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getTitle());
        }


        return view;
    }

    private View getHospitalView(final int position, View view, final ViewGroup parent) {
        NameValueView holder;
        if (view != null &&
                view.getTag() instanceof NameValueView) {
            holder = (NameValueView) view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.value = (TextView)view.findViewById(R.id.value);

            view.setTag(holder);

        }
        holder.name.setText(getContext().getString(R.string.Hospital));

        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getPracticeName());
        }

        return view;
    }

    private View getCommentsView(final int position, View view, final ViewGroup parent) {
        NameValueView holder;
        if (view != null &&
                view.getTag() instanceof NameValueView) {
            holder = (NameValueView) view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.value = (TextView) view.findViewById(R.id.value);

            view.setTag(holder);

        }
        holder.name.setText(getContext().getString(R.string.Comments));

        if (getMedicalRecord() != null) {
            holder.value.setText(getMedicalRecord().getText());
        }

        return view;
    }

    private View getDateView(final int position, View view, final ViewGroup parent) {

        NameValueView holder;
        if (view != null &&
                view.getTag() instanceof NameValueView) {
            holder = (NameValueView) view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.value = (TextView)view.findViewById(R.id.value);

            view.setTag(holder);

        }
        holder.name.setText(getContext().getString(R.string.Visit_Date));

        final UserMedicalRecord record = getMedicalRecord();
        if (record != null) {
            // A missing visit date sets the value to empty text, so a recycled row does not keep
            // an earlier date.
            if (record.getDateEnteredExt() != null) {
                holder.value.setText(DATE_FORMAT.format(record.getDateEnteredExt()));
            } else {
                holder.value.setText("");
            }
        }

        return view;
    }

    private View getPhotoTotalView(final int position, View view, final ViewGroup parent) {
        NameValueView holder;
        if (view != null &&
                view.getTag() instanceof NameValueView) {
            holder = (NameValueView) view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_name_value, null);
            holder = new NameValueView();
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.value = (TextView)view.findViewById(R.id.value);

            view.setTag(holder);

        }
        holder.name.setText(getContext().getString(R.string.Photos));

        final UserMedicalRecord record = getMedicalRecord();
        if (record != null) {
            int number = 0;
            // The count comes from the record's attachments, not from the image list behind the
            // photo rows; a null attachments list counts as zero.
            if (record.getAttachments() != null) {
                number = record.getAttachments().size();
            }
            // The count is passed as the format argument of the localized Message_Num_Photos
            // string.
            String message = getContext().getResources().getString(R.string.Message_Num_Photos, number);
            holder.value.setText(message);
        }

        return view;
    }

    public View getPhotoView(final int position, View view, final ViewGroup parent)
    {
        // Each photo row covers three consecutive images: row 2 reads indices 6, 7 and 8. With 7
        // images, row 2 gets only index 6, and its second and third slots stay null and are hidden
        // below. The row index must be below ceil(size / 3), because index is read without a
        // bounds check.
        final int index = position * 3;
        final Uri imageUrl1 = getImageUrls().get(index);
        Uri imageUrl2 = null, imageUrl3 = null;

        if (index + 1 < getImageUrls().size()) {
            imageUrl2 = getImageUrls().get(index + 1);
        }

        if (index + 2 < getImageUrls().size()) {
            imageUrl3 = getImageUrls().get(index + 2);
        }

        PhotoRowView holder;
        // Reuse the recycled view only when its tag is a photo-row holder; a name/value row's view
        // is inflated afresh.
        if (view != null &&
                view.getTag() instanceof PhotoRowView) {
            holder = (PhotoRowView)view.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.row_pet_images, null);

            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getContext().getResources().getDisplayMetrics());
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBorderWidth(),
                    getContext().getResources().getDisplayMetrics());
            holder = new PhotoRowView();
            holder.imageView1 = view.findViewById(R.id.image1);
            holder.imageView2 = view.findViewById(R.id.image2);
            holder.imageView3 = view.findViewById(R.id.image3);

            view.setTag(holder);
        }
        if (imageUrl1 != null) {
            // A filled slot loads its image, is made visible and gets a listener bound to its own
            // URL. Every slot is set either way because the view may be recycled.
            ImageDownloader.with(getContext()).load(imageUrl1).into(holder.imageView1);
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewImage(imageUrl1);
                }
            });
        }
        else  {
            // An empty slot is cleared, hidden with GONE and loses its listener, so a recycled row
            // neither shows nor opens an image from an earlier row.
            holder.imageView1.setImageBitmap(null);
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView1.setOnClickListener(null);
        }
        if (imageUrl2 != null) {
            ImageDownloader.with(getContext()).load(imageUrl2).into(holder.imageView2);
            holder.imageView2.setVisibility(View.VISIBLE);

            // Copied into a final local so the anonymous listener can capture it.
            final Uri clickUrl2 = imageUrl2;
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewImage(clickUrl2);
                }
            });
        }
        else {
            holder.imageView2.setImageBitmap(null);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView2.setOnClickListener(null);
        }
        if (imageUrl3 != null) {
            ImageDownloader.with(getContext()).load(imageUrl3).into(holder.imageView3);
            holder.imageView3.setVisibility(View.VISIBLE);

            final Uri clickUrl3 = imageUrl3;
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewImage(clickUrl3);
                }
            });
        }
        else {
            holder.imageView3.setImageBitmap(null);
            holder.imageView3.setVisibility(View.GONE);
            holder.imageView3.setOnClickListener(null);
        }

        return view;
    }

    private void viewImage(Uri imageUrl) {
    	// Does nothing when there is no URL or no context to start the activity from.
    	if (imageUrl == null || getContext() == null) {
    		return;
    	}
        Intent intent = new Intent(getContext(), PetPhotoViewerActivity.class);
        Bundle bundle = new Bundle();
        // The tapped URL goes as a String under "url" and a copy of the whole image list goes
        // under the package-named key, so the viewer gets both its starting image and the full
        // set.
        bundle.putSerializable("url", imageUrl.toString());
        bundle.putBoolean("show_delete", false);    // cannot delete a med record photo
        bundle.putParcelableArrayList("com.renroria.android.images",
                new ArrayList<>(getImageUrls()));
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

}
