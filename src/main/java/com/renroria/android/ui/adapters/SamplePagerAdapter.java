/*
 * Supplies a fixed three-page ViewPager in which each page is an ImageView that Picasso fills with
 * one of three drawables. instantiateItem creates the view, adds it to the container and returns
 * the view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to an ImageView to remove it.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;

public class SamplePagerAdapter extends PagerAdapter
{
	/**
	 * Must match the cases in instantiateItem, which cover positions 0 to 2.
	 */
	private static final int NUM_OF_VIEWS = 3;
	private Context mContext;

	public SamplePagerAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return NUM_OF_VIEWS;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// create a view
		ImageView imageView = new ImageView(mContext);

		// select correct image
		switch( position )
		{
			case 0:
				// fit() makes Picasso wait for the view's measured size, and centerInside scales
				// the image down to fit without cropping.
				Picasso.with(mContext).load(R.drawable.screen1_portrait).fit().centerInside().into(imageView);
				break;
			case 1:
				Picasso.with(mContext).load(R.drawable.screen2_portrait).fit().centerInside().into(imageView);
				break;
			case 2:
				Picasso.with(mContext).load(R.drawable.screen3_portrait).fit().centerInside().into(imageView);
				break;
		}

		// setup the scale type of the image within the view
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// add to the container
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// return the view
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// remove the view from the container
		container.removeView((ImageView) object);
	}
}
