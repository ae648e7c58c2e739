/*
 * Shows a list of image URIs as square, equally sized tiles in an AbsListView-backed grid or list.
 * Each new tile gets a size and border converted from dp to pixels and a background colour, and
 * recycled tiles keep that setup. Each bind then picks the image source by content type: a fixed
 * drawable for PDFs and a downloaded, centre-cropped image for anything else. One enabled flag
 * controls whether all rows are clickable.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;

import java.util.List;

public class ImageAdapter extends ArrayAdapter<Uri>
{
	private List<Uri> imageUrls;
    /**
     * Border width in dp, applied as equal padding on all four sides of each tile; 0 means no
     * border.
     */
    private int borderWidth = 0;
    /**
     * Tile edge length in dp; the constructors that take no size argument keep 100.
     */
    private int size = 100;
    /**
     * One switch for every row; isEnabled and areAllItemsEnabled both report it.
     */
    private boolean isEnabled = true;
    
	private LayoutInflater mInflater;

	/**
	 * Keeps the default 100 dp tile size. The layout id passed to super is not what getView
	 * inflates, since tiles are built in code.
	 */
	public ImageAdapter(Context context, List<Uri> imageUrls, int borderWidth)
	{
		super(context, R.layout.row_pet_grid, imageUrls);
		this.imageUrls = imageUrls;
        this.borderWidth = borderWidth;
		mInflater = LayoutInflater.from(context);
	}

    public ImageAdapter(Context context, List<Uri> imageUrls, int borderWidth, int size)
    {
        super(context, R.layout.row_pet_grid, imageUrls);
        this.imageUrls = imageUrls;
        this.borderWidth = borderWidth;
        this.size = size;
        mInflater = LayoutInflater.from(context);
    }

	/**
	 * Delegates with a border of 0.
	 */
	public ImageAdapter(Context context, List<Uri> imageUrls)
	{
		this(context, imageUrls, 0);
	}

	private List<Uri> getImageUrls()
	{
		return this.imageUrls;
	}

    private int getBorderWidth()
    {
        return this.borderWidth;
    }

	@Override
	public Uri getItem(int position)
	{
		// Returns null when the backing list is null.
		if (null != getImageUrls() && position <= getImageUrls().size())
			return getImageUrls().get(position);
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		Uri entity = getItem(position);

		if (convertView == null)
		{
			// applyDimension in DIP units scales by display density, and the int cast truncates;
			// for example, 100 dp at density 2.0 gives 200 px and at 1.5 gives 150 px.
			int imageSize = (int)
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getContext().getResources().getDisplayMetrics());
			int borderSize = (int)
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBorderWidth(), getContext().getResources().getDisplayMetrics());

			imageView = new ImageView(getContext());
			// AbsListView.LayoutParams sets a fixed square size, so every tile has the same width
			// and height whatever the image size.
			imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Padding plus the background colour below leaves a coloured frame of borderSize
			// pixels around the image.
			imageView.setPadding(borderSize, borderSize, borderSize, borderSize);
			imageView.setBackgroundColor(getContext().getResources().getColor(R.color.background));
			// setCropToPadding exists only from API 16, so older devices skip it and the image may
			// draw over the padding.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				try{
					imageView.setCropToPadding(true);
				}catch (Exception e){}
			}
		}
		else
		{
			// Recycled tiles reuse their earlier size, padding and background, so only the image
			// source is set again below.
			imageView = (ImageView) convertView;
		}

		// A row counts as a PDF when the content resolver reports the PDF MIME type or the URI
		// text contains ".pdf"; such rows show a fixed drawable instead of loading the document.
		if ("application/pdf".equals(getContext().getContentResolver().getType(entity)) || entity.toString().contains(".pdf"))
		{
			Picasso.with(getContext()).load(R.drawable.pawpreloader).fit().centerInside().into(imageView);
		} else {
			ImageDownloader.with(getContext()).load(entity).fit().centerCrop().into(imageView);
		}

		return imageView;
	}

    @Override
    public boolean isEnabled(int position) {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return this.isEnabled;
    }
}
