/*
 * Shows one vet in detail and turns its rows into actions. onCreate reads the vet from the
 * arguments and logs a screen-view event. onActivityCreated fills the views through setVetOnUI and
 * wires clicks that dial, open a map, open web pages, start an appointment request, or send a
 * record request that doubles as an invite. Rows with empty data are hidden. The appointment row
 * shows only for client vets and the invite row only for non-client vets. Removing the vet asks
 * for confirmation, calls the remove API while a progress view shows, and finishes the hosting
 * activity on success.
 */
package com.renroria.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.RecordRequest;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.VeterinarianSetting;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VetFragment extends BaseFragment {
 
	@InjectView(R.id.vet_logo) 			protected ImageView logoView;
	@InjectView(R.id.vet_name) 			protected TextView vetNameView;
	@InjectView(R.id.address_textview) 	protected TextView addressTextView;
	@InjectView(R.id.phone_textview) 	protected TextView phoneTextView;
	@InjectView(R.id.root_panel) 		protected View rootPanel;
	@InjectView(R.id.address_wrapper) 	protected View addressWrapper;
	@InjectView(R.id.phone_wrapper) 	protected View phoneWrapper;
	@InjectView(R.id.request_wrapper) 	protected View requestWrapper;
	@InjectView(R.id.invite_wrapper) 	protected View inviteWrapper;
	@InjectView(R.id.website_wrapper) 	protected View websiteWrapper;
	@InjectView(R.id.invite_message) 	protected TextView inviteMessageView;
	@InjectView(R.id.better_information)protected TextView betterInformationView;
	@InjectView(R.id.invite_button)		protected View inviteButton;
	@InjectView(R.id.progressView) 		protected View progressView;

	private UserVet vet;
	
	public static VetFragment newInstance(UserVet vet) {

		VetFragment fragment = new VetFragment();
		Bundle args = new Bundle();
		// A null vet is stored as a null value under the same key, so onCreate reads null back.
		args.putSerializable("vet", vet);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			vet = (UserVet) getArguments().getSerializable("vet");
		}
		// Track the screen view
		Map<String,String> map = new HashMap<String,String>();
		map.put("ScreenName","VetView");
		if(	vet!= null){
			// The practice id is turned into a string by concatenation and is added only when a
			// vet is present.
			map.put("PracticeId", ("" + vet.getPracticeId()));
		}
		Analytics.trackEvent("vvVets", "View", map);
		Analytics.trackEventFirebase("vvVets", "View");
	}
	
	public UserVet getVet() {
		return vet;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setVetOnUI();
		// With an empty name, the lowercased R.string.Vet text is substituted into the
		// Message_Invite_Vet format instead.
		String vetName = StringUtils.isEmpty(getVet().getName()) ? getActivity().getResources().getString(R.string.Vet).toLowerCase()
				: getVet().getName();
		inviteMessageView.setText(getActivity().getResources().getString(R.string.Message_Invite_Vet,vetName ));
		// The explanatory text comes from the static invite-email settings held by DataService.
		betterInformationView.setText(DataService.getInviteEmailSettings().getWhyInviteText());
		
		phoneWrapper.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	callVet();
	            }
	    });
		addressWrapper.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	viewMap();
	            }
	    });
		// The appointment listener is attached only when the row is shown. For a non-client vet
		// the row is GONE and has no handler.
		if ((getVet() != null) && (getVet().isClient())) {
			requestWrapper.setVisibility(View.VISIBLE);
			requestWrapper.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	requestAppointment();
		            }
		    });
		} else {
			requestWrapper.setVisibility(View.GONE);
		}	
		inviteButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	inviteVet();
	            }
	    });
		websiteWrapper.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	viewWebsite();
	            }
	    });
	}

	private void setVetOnUI() {
		// When the activity is gone or finishing, or there is no vet, this returns without
		// touching any view.
		if ( getActivity() != null && !getActivity().isFinishing() 
				&& getVet() != null) {
			
			if (!StringUtils.isEmpty(getVet().getName())) {
				// The emptiness check runs on the untrimmed name, so a name of only spaces is
				// displayed as an empty string.
				vetNameView.setText(getVet().getName().trim());
			}
			if (!StringUtils.isEmpty(getVet().getLogoUrl())) {
				logoView.setVisibility(View.VISIBLE);
				ImageDownloader.with(getActivity()).load(vet.getLogoUrl()).into(logoView);
			} else {
				logoView.setVisibility(View.GONE);
			}
			String address = getVet().getAddress();
			if (!StringUtils.isEmpty(address)) {
				addressWrapper.setVisibility(View.VISIBLE);
				addressTextView.setText(address);
			} else {
				addressWrapper.setVisibility(View.GONE);
			}
			String phone1 = getVet().getPhone1();
			if (!StringUtils.isEmpty(phone1)) {
				phoneWrapper.setVisibility(View.VISIBLE);
				phoneTextView.setText(getVet().getPhone1());
			} else {
				phoneWrapper.setVisibility(View.GONE);
			}	
			// This row is the opposite of the request row: it appears exactly when the vet is not
			// a client.
			if ((!getVet().isClient())) {
				inviteWrapper.setVisibility(View.VISIBLE);
			} else {
				inviteWrapper.setVisibility(View.GONE);
			}
			String websiteUrl = getVet().getWebSiteUrl();
			// Only visibility depends on the URL here. The click handler is attached in
			// onActivityCreated either way.
			if (!StringUtils.isEmpty(websiteUrl)) {
				websiteWrapper.setVisibility(View.VISIBLE);
			} else {
				websiteWrapper.setVisibility(View.GONE);
			}	
			List<VeterinarianSetting> menu = getVet().getMenus();
			if (menu != null && menu.size() > 0) {
				// Setting i fills the views numbered i + 1, so the third setting goes to
				// custom_menu_wrapper_3 and custom_menu_label_3. When the layout has no wrapper
				// with that number, the lookup finds no view and the setting is skipped.
				for(int i = 0; menu != null && i < menu.size() ; i++) {
					final VeterinarianSetting vetSetting = menu.get(i);
					
					// Custom menu views are numbered from 1 in the layout
					int resId = getResources().getIdentifier(
			                "custom_menu_wrapper_" + (i + 1), "id", 
			                getContext().getPackageName());
					View view= rootPanel.findViewById(resId);
					if (view != null) {	
						view.setVisibility(View.VISIBLE);
						resId = getResources().getIdentifier(
				                "custom_menu_label_" + (i + 1), "id", 
				                getContext().getPackageName());
						
						TextView menuLabel = (TextView)view.findViewById(resId);
						// The label for "Online Pharmacy" reads "Shop Online Pharmacy". The click
						// still passes the raw name, and viewWebsite applies the same renaming to
						// the page title.
						if(vetSetting.getName().equals("Online Pharmacy")){
							menuLabel.setText("Shop Online Pharmacy");
						}else{
							menuLabel.setText(vetSetting.getName());
						}
							
						// vetSetting is final and declared inside the loop, so each row's listener
						// opens its own setting's value.
						view.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View arg0) {
					        	viewWebsite(vetSetting.getValue(), vetSetting.getName());
					            }
					    });
					}	
				}
			}	
		}
	}
	
	 private void callVet() {
		if (getActivity() == null || getActivity().isFinishing()
				|| getVet() == null || getVet().getPhone1() == null) {
			return;
		}
		try {
			// Every character other than a digit or "+" is removed before dialing, so
			// "(555) 123-4567" becomes "5551234567" and a leading "+" is kept. Exceptions, such as
			// having no dialer, are swallowed.
			String phone = getVet().getPhone1().replaceAll("[^\\d+]", "");
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
		} catch (Exception e) {
		}
	 }
	 
	 private void viewMap() {
			if (getActivity() == null || getActivity().isFinishing()
					|| getVet() == null || getVet().getAddress() == null) {
				return;
			}
			try {
				// Newlines in the address become commas and the vet name is appended in
				// parentheses before encoding, so "1 Main St\nTown" for "Pets" becomes "1 Main
				// St,Town(Pets)". The geo:0,0?q= form asks a map app to search for that text
				// rather than open a coordinate. As in callVet, exceptions such as a missing map
				// app are swallowed.
				String addressStr = Uri.encode(StringUtils.replace(getVet().getAddress(), "\n", ",") + "(" + getVet().getName() + ")");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("geo:0,0?q=" + addressStr));
				startActivity(intent);
			} catch (Exception e) {
			}
	}
	 
	 private void requestAppointment() {
		 if (getActivity() == null || getActivity().isFinishing()
					|| getVet() == null) {
				return;
		 } 
		 Intent myIntent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
		 Bundle bundle = new Bundle();
		 // The appointment screen receives a data object built from this vet under the key
		 // "dataObject".
		 bundle.putSerializable("dataObject", PetAppointmentRequestDataObject.get(getVet()));
		 myIntent.putExtras(bundle);
		 startActivity(myIntent);
	 }
	 
	 private void inviteVet() {
			requestMedicalRecords(getVet());
	    }
	 
	 // Inviting a vet is done by requesting the medical records
	 public void requestMedicalRecords(UserVet vet){
	   	 // Only the practice id and email address are copied into the request.
	   	 RecordRequest recordRequest = new RecordRequest();
	   	 recordRequest.practiceId = vet.getPracticeId();
	   	 recordRequest.practiceEmailAddress =  vet.getEmailAddress();
	   	 requestMedicalRecords(recordRequest);
	    }
	 public void requestMedicalRecords(RecordRequest recordRequest){
	 	int userId = getCurrentUser().getUserId();
		apiService.sendRecordRequest(userId, recordRequest, retrofitManager.register(
				new Callback<RecordRequest>(){
					@Override
					public void success(RecordRequest recordRequest, Response response) {

						// The id is read from the RecordRequest the server returned, not from the
						// one sent. Only a positive id clears the stored request-records flag for
						// that practice.
						int vetPraticeId = recordRequest.practiceId;
						if(vetPraticeId > 0)
						AppSettings.markRequestRecords(vetPraticeId, false);
						// The confirmation names the vet held by this fragment.
						DialogUtil.showDialog(getActivity(), "Request My Records", 
								String.format("We are on our way to get medical records from %s.  Once we receive the records, they will be available in the app.",
										 getVet().getName()));	
					}
					@Override
					public void failure(RetrofitError arg0) {
						// A failure shows the Retrofit error message in an error dialog.
						DialogUtil.showDialog(getActivity(), getString(R.string.Error), arg0.getMessage());
					}
		}));
	 }
	 
	 private void viewWebsite() {
		 // The vet's main website opens with the R.string.Website text as its title.
		 viewWebsite(getVet().getWebSiteUrl(), getActivity().getResources().getString(R.string.Website));
	}

	 private void viewWebsite(String url, String title) {
		 // The title is renamed before the null checks, so a null title throws here even when the
		 // URL is null.
		 if (title.equals("Online Pharmacy"))
			 title = "Shop Online Pharmacy";
		 if (getActivity() == null || getActivity().isFinishing()
				|| url == null) {
			// A null URL returns without any message to the user.
			return;
		 } 
		 Intent myIntent = new Intent(getActivity(), WebViewActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("url", url);
		 bundle.putSerializable("title", title);
		 myIntent.putExtras(bundle);
		 getActivity().startActivity(myIntent);
	 }
	 
	@Override
	protected int getFragmentLayoutId() {
		return(R.layout.fragment_vet);
	}

	@OnClick(R.id.removeVetButton)
	public void removeVetClicked(){
		// Only the confirm button gets a listener, and it leads to removeVet. Cancel just closes
		// the dialog.
		DialogUtil.showDialog(
				getActivity(),
				R.string.remove_vet,
				R.string.remove_vet_dialog_message,
				R.string.remove,
				R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						removeVet();
					}
				});
	}

	private void removeVet(){
		// The progress view is shown before the call, and both callbacks hide it again.
		showProgressBar();
		apiService.removeVet(userUtil.getCurrentUser().getUserId(), vet.getId(), 
				retrofitManager.register(new Callback<Void>() {
					@Override
					public void failure(RetrofitError arg0) {
						hideProgressBar();
						DialogUtil.showDialog(getActivity(), getString(R.string.Error), arg0.getMessage());
					}

					@Override
					public void success(Void arg0, Response arg1) {
						hideProgressBar();
						// Success finishes the hosting activity, leaving the screen of the vet
						// that was removed.
						getActivity().finish();
					}}));
	}

	private void showProgressBar(){
		progressView.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar(){
		progressView.setVisibility(View.GONE);
	}
}
