/*
 * Shows one vet's name, address, phone and logo as a single page. The vet arrives through
 * newInstance, which both sets the field and stores it in the arguments bundle, and onCreate reads
 * it back from the arguments so the value comes back when the fragment is re-created.
 * onActivityCreated fills the views. When a logo URL exists, the image loads asynchronously: on
 * success the logo wrapper takes the colour of one logo pixel, and on failure the logo wrapper is
 * hidden and the text block is widened to full width, as also happens when there is no URL.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.utils.StringUtils;

public class VetClientPagerFragment extends BaseFragment {

	private static final String PARAM_VET = "vet";
	@InjectView(R.id.vet_logo) protected ImageView vetPhotoView;
	@InjectView(R.id.vet_logo_wrapper) protected LinearLayout logoWrapper;
	@InjectView(R.id.vet_info_wrapper) protected LinearLayout infoWrapper;
	@InjectView(R.id.vet_name) protected TextView vetNameView;
	@InjectView(R.id.vet_address) protected TextView vetAddressView;
	@InjectView(R.id.vet_phone) protected TextView vetPhoneView;
	private UserVet vet;

	public static VetClientPagerFragment newInstance(UserVet vet) {

		VetClientPagerFragment fragment = new VetClientPagerFragment();
		fragment.setVet(vet);
		
		Bundle args = new Bundle();
		// A null vet is left out of the bundle, so onCreate then reads null back and
		// onActivityCreated fills nothing.
		if (vet != null) {
			args.putSerializable(PARAM_VET, vet);
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// When arguments exist, this value replaces whatever setVet stored earlier.
			vet = (UserVet) getArguments().getSerializable(PARAM_VET);
		}
	}
	public UserVet getVet() {
		return vet;
	}
	public void setVet(UserVet vet) {
		this.vet = vet;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (vet != null) {
			vetNameView.setText(vet.getName());
			
			String address = vet.getAddress();
			// An empty address or phone leaves that text view with whatever text the layout gave
			// it.
			if (!StringUtils.isEmpty(address)) {
				vetAddressView.setText(address);
			}
			if (!StringUtils.isEmpty(vet.getPhone1())) {
				vetPhoneView.setText(vet.getPhone1());
			}
			if (!StringUtils.isEmpty(vet.getLogoUrl())) {
				vetPhotoView.setVisibility(View.VISIBLE);				
				// The callback runs only after the load finishes, which is why both helpers check
				// their views for null before using them.
				ImageDownloader.with(getActivity()).load(vet.getLogoUrl()).into(vetPhotoView, new Callback() {    			
	    			@Override
	    			public void onSuccess() {
	    				updateBackgroundColor();
	    			}
	    			@Override
	    			public void onError() {
	    				makeTextFullWidth();
	    			} 
	    		});				
			} else {
				vetPhotoView.setVisibility(View.GONE);
				makeTextFullWidth();
			}
		}
	}
	private void makeTextFullWidth() {
		if (logoWrapper != null) {
			logoWrapper.setVisibility(View.GONE);
		}
		if (infoWrapper != null) {
			// The cast requires infoWrapper's parent to be a RelativeLayout; setting the params
			// again makes the new width take effect.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoWrapper.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			infoWrapper.setLayoutParams(layoutParams);
		}		
	}	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected int getFragmentLayoutId() {
		return(R.layout.fragment_vet_client_pager);
	}
	private void updateBackgroundColor() {
		if (vetPhotoView != null && vetPhotoView.getDrawable() != null) {
			// The cast requires the loaded drawable to be a BitmapDrawable.
			Bitmap mBitmap = ((BitmapDrawable) vetPhotoView.getDrawable()).getBitmap();
			int pixel = mBitmap.getPixel(1, 1);
			// A fully transparent black pixel (value 0) is replaced with white, so a logo with a
			// transparent corner gets a white band.
			if (pixel == 0) {
				pixel = Color.WHITE;
			}
			int red = Color.red(pixel);
			int blue = Color.blue(pixel);
			int green = Color.green(pixel);

			if (logoWrapper != null) {
				// Color.rgb drops the alpha channel, so a half-transparent red 0x80FF0000 becomes
				// opaque 0xFFFF0000.
				logoWrapper.setBackgroundColor(Color.rgb(red, green, blue));
				logoWrapper.invalidate();
			}				
		}
	}
}
