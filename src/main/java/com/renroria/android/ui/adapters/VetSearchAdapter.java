/*
 * Fills a list with vet rows and picks one of two row layouts for each item: client vets get a row
 * that also lists their department names, and all other items get a plain row. Both paths reuse a
 * recycled row only when its tag holds the matching holder type. Otherwise they inflate a fresh
 * layout and cache its child views in a holder stored as the tag. Both then pass the holder to
 * getSharedFields, which fills the name, address, distance and logo and wires the dial, directions
 * and share-records buttons. The list given to the constructor is kept by reference and read
 * directly by getItem.
 */
package com.renroria.android.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Department;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.Vet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.SharePetMedicalRecordsActivity;
import com.renroria.android.utils.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VetSearchAdapter extends ArrayAdapter<Vet> {
	private SimpleDateFormat ONE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa", Locale.getDefault());
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	private LayoutInflater mInflater;

	private List<Vet> vets;

	private Department emergencyCareDepartment;

	/**
	 * Rows are not built from the layout id handed to super, because getView inflates
	 * row_vet_search or row_vet_client_search itself.
	 */
	public VetSearchAdapter(Context context, List<Vet> data) {
		super(context, R.layout.row_pet_grid, data);
		vets = data;
		mInflater = LayoutInflater.from(context);
		// Looked up once, by display name, when the adapter is built.
		emergencyCareDepartment = DataService.getDepartment("Emergency & Critical Care");
	}

	private List<Vet> getVets() {
		return vets;
	}

	/**
	 * Returns null instead of throwing when the list is null or the position is past its end.
	 * getView routes a null item to getVetView, where getSharedFields leaves the row unfilled.
	 */
	@Override
	public Vet getItem(int position) {
		if (getVets() == null || position >= getVets().size()) {
			return null;
		}

		return getVets().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Vet vet = getItem(position);
		// Only a non-null client vet gets the client layout; everything else, including a null
		// item, uses the plain layout.
		if (vet != null && vet.isClient()) {
			return getVetClientView(position, convertView, parent, vet);
		}
		return getVetView(position, convertView, parent, vet);
	}

	/**
	 * Returns null when either argument is null, otherwise the same holder after filling it. The
	 * row number is one-based, so position 0 shows as "1. " followed by the name.
	 */
	private BaseVetView getSharedFields(BaseVetView vetView, int position, final Vet vet) {
		if (vetView == null || vet == null) {
			return null;
		}

		if (vet != null) {

			vetView.vetName.setText((1 + position) + ". " + vet.getName());
			vetView.address.setText(vet.getFormattedAddress(false));
			// The distance is rounded half-up to one decimal, so 2.46 becomes 2.5 and shows "2.5
			// miles". A zero or negative distance clears the text instead.
			if (vet.getDistance() > 0) {
				double roundedDistance = new BigDecimal(vet.getDistance()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				vetView.distance.setText(roundedDistance + " miles");
			} else {
				vetView.distance.setText(null);
			}

			// The button shows only when the layout has it and the number is non-empty. The
			// listener reads the number again at tap time, and ACTION_DIAL only opens the dialer
			// without placing the call. Any exception from starting it is caught and the tap does
			// nothing.
			if (!StringUtils.isEmpty(vet.getNumber1()) && vetView.phoneButton != null) {
				vetView.phoneButton.setText(vet.getNumber1());
				vetView.phoneButton.setVisibility(View.VISIBLE);
				vetView.phoneButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getContext() != null) {
							if (vet != null && vet.getNumber1() != null) {
								try {
									// Keep only the digits and "+" for the dialer
									String number = vet.getNumber1().replaceAll("[^\\d+]", "");
									Intent intent = new Intent(Intent.ACTION_DIAL);
									// The dial URI holds digits and "+" only, e.g. "(555) 123-4567"
									// becomes "tel:5551234567".
									intent.setData(Uri.parse("tel:" + number));
									getContext().startActivity(intent);
								} catch (Exception e) {

								}
							}
						}
					}
				});
			} else {
				// Hiding the button and dropping its listener keeps a recycled row from dialling
				// the previous vet's number.
				vetView.phoneButton.setVisibility(View.GONE);
				vetView.phoneButton.setOnClickListener(null);
			}

			// A latitude of exactly 0 counts as no location, so the directions button is hidden
			// and loses its old listener.
			if (vet.getLatitude() == 0) {
				vetView.directionsButton.setVisibility(View.GONE);
				vetView.directionsButton.setOnClickListener(null);
			} else {
				vetView.directionsButton.setVisibility(View.VISIBLE);
				vetView.directionsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (getContext() != null) {
							try {
								// Locale.ENGLISH keeps "." as the decimal separator whatever the
								// device locale. %f prints six decimals, so 40.5 and -73.25 become
								// "40.500000,-73.250000" followed by the name in parentheses.
								String uri = String.format(Locale.ENGLISH, "https://maps.google.com/maps?daddr=%f,%f (%s)",
										vet.getLatitude(), vet.getLongitude(), vet.getName());
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
								// The explicit class name pins the intent to that maps activity.
								// When it is not installed, startActivity throws
								// ActivityNotFoundException and a toast asks the user to install
								// one.
								intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								getContext().startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}

			// A null logo URL hides the image view. Otherwise the image is loaded asynchronously
			// into the view, with empty success and error callbacks.
			if (vet.getLogoUrl() != null) {
				vetView.logoImageView.setVisibility(View.VISIBLE);

				ImageDownloader.with(getContext())
						.load(vet.getLogoUrl())
						.into(vetView.logoImageView, new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}
						});
			} else {
				vetView.logoImageView.setVisibility(View.GONE);
			}
			
			// Shown whenever the layout has the button. The intent carries only the fixed share
			// option name and no data about this vet.
			if(vetView.shareRecordsButton != null) {
				vetView.shareRecordsButton.setVisibility(View.VISIBLE);
				vetView.shareRecordsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), SharePetMedicalRecordsActivity.class);
						intent.putExtra("com.renroria.android.shareOptionName", "Veterinarian");
						getContext().startActivity(intent);
					}
				});
			}			
			
		}

		return vetView;
	}

	/**
	 * The instanceof check matters because plain and client rows come from the same list. Without
	 * it a client row could be cast to VetView, or a plain row could be reused without its
	 * services views.
	 */
	private View getVetView(int position, View convertView, ViewGroup parent, Vet vet) {
		VetView vetView;
		if (convertView == null || !(convertView.getTag() instanceof VetView)) {

			vetView = new VetView();
			convertView = mInflater.inflate(R.layout.row_vet_search, null);
			vetView.shareRecordsButton = (Button) ButterKnife.findById(convertView, R.id.shareRecordsButton);
			vetView.logoImageView = (ImageView) convertView.findViewById(R.id.vet_logo);
			vetView.vetName = (TextView) convertView.findViewById(R.id.vet_name);
			vetView.address = (TextView) convertView.findViewById(R.id.address);
			vetView.distance = (TextView) convertView.findViewById(R.id.distance);
			vetView.directionsButton = (Button) convertView.findViewById(R.id.directions_button);
			vetView.phoneButton = (Button) convertView.findViewById(R.id.phone_button);
			convertView.setTag(vetView);


		} else {
			vetView = (VetView) convertView.getTag();
		}

		vetView = (VetView) getSharedFields(vetView, position, vet);

		return convertView;
	}

	/**
	 * This mirrors getVetView and also binds the services wrapper and list. getView only calls it
	 * with a non-null client vet.
	 */
	private View getVetClientView(int position, View convertView, ViewGroup parent, final Vet vet) {
		VetClientView vetView;
		if (convertView == null || !(convertView.getTag() instanceof VetClientView)) {
			vetView = new VetClientView();
			convertView = mInflater.inflate(R.layout.row_vet_client_search, null);
			vetView.shareRecordsButton = (Button) ButterKnife.findById(convertView, R.id.shareRecordsButton);
			vetView.logoImageView = (ImageView) convertView.findViewById(R.id.vet_logo);
			vetView.vetName = (TextView) convertView.findViewById(R.id.vet_name);
			vetView.address = (TextView) convertView.findViewById(R.id.address);
			vetView.distance = (TextView) convertView.findViewById(R.id.distance);
			vetView.directionsButton = (Button) convertView.findViewById(R.id.directions_button);
			vetView.phoneButton = (Button) convertView.findViewById(R.id.phone_button);
			vetView.serviceWrapper = convertView.findViewById(R.id.services_wrapper);
			vetView.serviceList = (TextView) convertView.findViewById(R.id.service_list);
			convertView.setTag(vetView);
		} else {
			vetView = (VetClientView) convertView.getTag();
		}

		vetView = (VetClientView) getSharedFields(vetView, position, vet);


		if (vet.isClient()) {
			if (vet.getDepartmentIds() != null && vet.getDepartmentIds().size() > 0) {
				vetView.serviceWrapper.setVisibility(View.VISIBLE);

				String services = "";

				// Department names are joined with newlines. The separator is added before the
				// lookup, so ids 3, 7 and 9 with 7 unknown give "name3", then an empty line, then
				// "name9".
				for (int i = 0, max = vet.getDepartmentIds().size(); i < max; i++) {
					if (i > 0) {
						services += "\n";
					}
					Entity department = DataService.getDepartment(vet.getDepartmentIds().get(i).intValue());
					if (department != null) {
						services += department.getName();
					}
				}
				vetView.serviceList.setText(services);
			} else {
				// Hiding and clearing the list keeps a recycled row from showing the previous
				// vet's services.
				vetView.serviceWrapper.setVisibility(View.GONE);
				vetView.serviceList.setText(null);
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views shared by both layouts. The two subclasses exist so the tag's type
	 * tells the layouts apart.
	 */
	private static class BaseVetView {
		ImageView logoImageView;
		TextView vetName;
		TextView address;
		TextView distance;
		Button directionsButton;
		Button phoneButton;
		Button shareRecordsButton;
	}

	private static class VetView extends BaseVetView {
	}

	private static class VetClientView extends BaseVetView {
		Button appointmentButton;
		View serviceWrapper;
		TextView serviceList;
	}
}
