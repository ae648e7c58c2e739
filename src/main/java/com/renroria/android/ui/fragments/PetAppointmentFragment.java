/*
 * Shows one appointment request in detail and lets the user reschedule, confirm one of two
 * proposed times, cancel, open the practice address in a map app or its phone number in the
 * dialer. The request arrives as a serializable argument and is held in appointmentRequest. loadUI
 * fills the rows and buttons from it once the activity exists and again after a reschedule
 * returns. Confirm and cancel change a serialized copy and send it through apiService, and only on
 * success replace the held request before leaving the screen. Reschedule hands the request to the
 * request activity under request code 17, and onActivityResult takes the updated request back.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.AppointmentService;
import com.renroria.android.network.retrofit.model.Doctor;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PracticeRequestedService;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetAppointmentFragment extends BaseFragment
{

	// butterknife injected values
	@InjectView (R.id.vet_logo) protected ImageView      logoView;
	@InjectView (R.id.vet_name) protected TextView       vetNameView;
	@InjectView (R.id.services_value) protected TextView servicesView;
	@InjectView (R.id.status) protected TextView         status;

	@InjectView (R.id.appointment_table) protected View     appointmentTableView;
	@InjectView (R.id.button_wrapper)    protected View     buttonWrapper;
	@InjectView (R.id.reschedule_button) protected Button   rescheduleButton;
	@InjectView (R.id.confirm_first_choice_button) protected Button confirmFirstChoiceButton;
	@InjectView (R.id.confirm_second_choice_button) protected Button confirmSecondChoiceButton;
	@InjectView (R.id.cancel_button)     protected Button   cancelButton;
	@InjectView (R.id.attention_required) protected TextView attentionRequired;

	@InjectView (R.id.first_date_wrapper)      protected View firstDateWrapper;
	@InjectView (R.id.second_date_wrapper)      protected View secondDateWrapper;
	@InjectView (R.id.confirmed_date_wrapper)    protected View confirmedDateWrapper;
	@InjectView (R.id.location_wrapper)      protected View locationWrapper;
	@InjectView (R.id.notes_wrapper)         protected View notesWrapper;
	@InjectView (R.id.phone_wrapper)         protected View phoneWrapper;
	@InjectView (R.id.created_by_wrapper) protected View createdByWrapper;

	@InjectView (R.id.first_date_value)      protected TextView firstDateValue;
	@InjectView (R.id.second_date_value) protected TextView secondDateValue;
	@InjectView (R.id.location_value)      protected TextView locationValue;
	@InjectView (R.id.notes_value)         protected TextView notesValue;
	@InjectView (R.id.phone_value)         protected TextView phoneValue;
	@InjectView (R.id.created_by_value) protected TextView createdByValue;
	@InjectView (R.id.confirmed_date_value) protected TextView confirmedDateValue;
	@InjectView (R.id.preferred_doctor_wrapper) protected View preferredDoctorWrapper;
	@InjectView (R.id.preferred_doctor_value) protected TextView preferredDoctorValue;

	// the UI alternates between displaying the first and second date values or just the confirmed date value
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a", Locale.getDefault());

	/**
	 * The only request state the screen reads: set from the arguments in onCreate, then replaced
	 * after a successful confirm or cancel and after a reschedule result. It stays null when no
	 * request was passed, which makes loadUI and every action return without doing anything.
	 */
	private AppointmentRequest appointmentRequest;

	public PetAppointmentFragment()
	{
	}

	/**
	 * A null request leaves the "dataObject" key out of the bundle, so onCreate reads null back
	 * and no view gets filled.
	 */
	public static PetAppointmentFragment newInstance(AppointmentRequest appointmentRequest)
	{
		PetAppointmentFragment f = new PetAppointmentFragment();
		Bundle args = new Bundle();
		if(appointmentRequest != null){
			args.putSerializable("dataObject", appointmentRequest);
		}
		f.setArguments(args);
		return f;
	}

	private Pet getPet(){
		if(getAppointmentRequest() != null){
			return getAppointmentRequest().getPet();
		}
		return null;
	}

	private AppointmentRequest getAppointmentRequest()
	{
		return appointmentRequest;
	}

	@Override
	protected int getFragmentLayoutId()
	{
		return R.layout.fragment_pet_appointment;
	}

	/**
	 * Reads the request before any view work so that loadUI in onActivityCreated sees it; the
	 * screen-view analytics run on every creation, including recreation of the fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			appointmentRequest = (AppointmentRequest)getArguments().getSerializable("dataObject");
		}
		Analytics.viewScreen("vvAppointments", "AppointmentView");
		Analytics.trackScreen(getActivity(), "vvAppointments", "AppointmentView");
	}


	/**
	 * loadUI runs before the listeners are attached; each listener calls a method that re-checks
	 * the activity and the request itself, so a tap with no request does nothing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		loadUI();

		locationWrapper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				viewMap();
			}
		});
		phoneWrapper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				callVet();
			}
		});
		confirmFirstChoiceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				confirmFirstChoice();
			}
		});
		confirmSecondChoiceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				confirmSecondChoice();
			}
		});
		rescheduleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				rescheduleAppointment();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				confirmCancelAppointment();
			}
		});
	}

	/**
	 * Most sections set both the shown and the hidden state of their views, so a second call after
	 * a reschedule result overwrites what the previous request displayed. Returns at once when
	 * detached, since colors and strings come from the activity's resources.
	 */
	private void loadUI()
	{
		if(getActivity() == null){
			return;
		}
		final AppointmentRequest appointmentRequest = getAppointmentRequest();

		if(appointmentRequest != null)
		{
			// vet name
			if(!StringUtils.isEmpty(appointmentRequest.getPractice().getName())){
				vetNameView.setText(appointmentRequest.getPractice().getName().trim());
			}

			//  vet logo
			if(!StringUtils.isEmpty(appointmentRequest.getPractice().getLogoUrl()))
			{
				logoView.setVisibility(View.VISIBLE);
				ImageDownloader.with(getActivity()).load(appointmentRequest.getPractice().getLogoUrl()).into(logoView);
			}
			else
			{
				logoView.setVisibility(View.GONE);
			}

			// requested services
			if(getAppointmentRequest().getPracticeAppointmentServices() != null && !getAppointmentRequest().getPracticeAppointmentServices().isEmpty())
			{
				loadRequestedServices();
			}
			else
			{
				loadDefaultRequestedServices();
			}

			// confirmed date and time, or first/second choice date and time
			if(appointmentRequest.getAppointmentDate() != null && appointmentRequest.isConfirmed())
			{
				final String confirmedAppointmentDate = getFormattedDateAndTime(appointmentRequest.getAppointmentDate());
				confirmedDateValue.setText(confirmedAppointmentDate);
				confirmedDateWrapper.setVisibility(View.VISIBLE);
				firstDateWrapper.setVisibility(View.GONE);
				secondDateWrapper.setVisibility(View.GONE);
			}
			else
			{
				confirmedDateWrapper.setVisibility(View.GONE);
				firstDateWrapper.setVisibility(View.VISIBLE);
				secondDateWrapper.setVisibility(View.VISIBLE);

				final String firstChoiceDate = getFormattedDateAndTime(appointmentRequest.getFirstChoiceDateWithTime());
				firstDateValue.setText(firstChoiceDate);

				final String secondChoiceDate = getFormattedDateAndTime(appointmentRequest.getSecondChoiceDateWithTime());
				secondDateValue.setText(secondChoiceDate);
			}

			// status message
			if(appointmentRequest.isConfirmed())
			{
				status.setText(R.string.Accepted);
				status.setTextColor(getActivity().getResources().getColor(R.color.green));
			}
			else if(appointmentRequest.isAttentionRequired())
			{
				status.setText(R.string.Pending_Confirmation);
				status.setTextColor(getActivity().getResources().getColor(R.color.vitus_vet_blue));
			}
			else if(!appointmentRequest.isConfirmed())
			{
				status.setText(R.string.Requested);
				status.setTextColor(getActivity().getResources().getColor(R.color.vitus_vet_blue));
			}

			// "attention required", "cancel request" and "confirm on" choice buttons when attention is required
			if(appointmentRequest.isAttentionRequired())
			{
				attentionRequired.setVisibility(View.VISIBLE);
				rescheduleButton.setVisibility(View.GONE);
				confirmFirstChoiceButton.setVisibility(View.VISIBLE);

				cancelButton.setText(getActivity().getResources().getString(R.string.Cancel_Request));

				final String firstChoiceDate = getFormattedDateAndTime(appointmentRequest.getFirstChoiceDateWithTime());
				final String firstChoiceMessage = getContext().getResources().getString(R.string.Message_Confirm_On, firstChoiceDate);
				confirmFirstChoiceButton.setText(firstChoiceMessage);

				// The second confirm button is filled and shown only when a second choice date
				// exists.
				if(appointmentRequest.getSecondChoiceDate() != null)
				{
					final String secondChoiceDate = getFormattedDateAndTime(appointmentRequest.getSecondChoiceDateWithTime());
					final String secondChoiceMessage = getContext().getResources().getString(R.string.Message_Confirm_On, secondChoiceDate);
					confirmSecondChoiceButton.setText(secondChoiceMessage);
					confirmSecondChoiceButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				attentionRequired.setVisibility(View.GONE);
				cancelButton.setText(getActivity().getResources().getString(R.string.Cancel_Appointment));
				rescheduleButton.setVisibility(View.VISIBLE);
				confirmFirstChoiceButton.setVisibility(View.GONE);
				confirmSecondChoiceButton.setVisibility(View.GONE);
			}

			// location
			if(appointmentRequest.getPractice() != null && appointmentRequest.getPractice().getAddress() != null){
				locationValue.setText(appointmentRequest.getPractice().getAddress());
			}
			else
			{
				locationValue.setText("");
			}
			// phone
			if(!StringUtils.isEmpty(appointmentRequest.getPractice().getPhone1()))
			{
				phoneWrapper.setVisibility(View.VISIBLE);
				final String formattedPhoneNumber = getFormattedPhoneNumber(appointmentRequest.getPractice().getPhone1());
				phoneValue.setText(formattedPhoneNumber);
			}
			else
			{
				phoneWrapper.setVisibility(View.GONE);
			}
			// notes
			if(!StringUtils.isEmpty(appointmentRequest.getAppointmentText()))
			{
				notesWrapper.setVisibility(View.VISIBLE);
				notesValue.setText(appointmentRequest.getAppointmentText().trim());
			}
			else
			{
				notesWrapper.setVisibility(View.GONE);
			}
			// created by
			if(appointmentRequest.getCreatedBy() != null)
			{
				createdByWrapper.setVisibility(View.VISIBLE);
				// Only the creation date is shown, without time, in the month/day/year pattern.
				final String dateCreated = (DATE_FORMAT.format(appointmentRequest.getDateEntered()));
				final String createdByMessageFormat = getContext().getResources().getString(R.string.Message_Created_By_On, appointmentRequest.getCreatedBy().getName(), dateCreated);
				createdByValue.setText(createdByMessageFormat);
			}
			else
			{
				createdByWrapper.setVisibility(View.GONE);
			}
			// preferred veterinarian
			updatePreferredDoctorsUI(appointmentRequest.getDoctors());
		}
	}

	/**
	 * Builds a comma-separated list of service names. For each requested service with a positive
	 * id, the inner loop scans the practice's requested services for the matching id; one without
	 * a positive id takes its recommended service's name on the first pass. A separator goes
	 * before every item after the first, even one that added no name, and the view is updated on
	 * each outer pass, so its final text is the full list. Example: ids 4 and 9 matching "Exam"
	 * and "Vaccines" give "Exam, Vaccines".
	 */
	private void loadRequestedServices(){
		String servicesValue = "";
		for(int i = 0; i < getAppointmentRequest().getPracticeAppointmentServices().size(); i++)
		{
			final AppointmentService requestedService = getAppointmentRequest().getPracticeAppointmentServices().get(i);

			if(i > 0){
				servicesValue += ", ";
			}
			// Names are appended only inside this loop, so an empty practice list adds nothing for
			// any entry, recommended ones included.
			for(final PracticeRequestedService practiceRequestedService : getAppointmentRequest().getPracticeRequestedServices())
			{
				if(requestedService.getRequestedServiceId() > 0)
				{
					if(practiceRequestedService.getId() == requestedService.getRequestedServiceId())
					{
						servicesValue += practiceRequestedService.getName().trim();
						break;
					}
				}
				else if(requestedService.getRecommendedService() != null)
				{
					servicesValue += requestedService.getRecommendedService().getName().trim();
					break;
				}
			}
			if(!StringUtils.isEmpty(servicesValue))
			{
				servicesView.setVisibility(View.VISIBLE);
				servicesView.setText(servicesValue);
			}
			else
			{
				servicesView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Same joining as above, but a positive id is resolved through
	 * DataService.getRequestedService, and the view is set once after the loop. An entry with
	 * neither a positive id nor a recommended service adds only the separator before it.
	 */
	private void loadDefaultRequestedServices(){
		String servicesValue = "";
		for(int i = 0; i < getAppointmentRequest().getRequestedServices().size(); i++){
			final AppointmentService requestedService = getAppointmentRequest().getRequestedServices().get(i);
			if(i > 0){
				servicesValue += ", ";
			}
			if(requestedService.getRequestedServiceId() > 0)
			{
				servicesValue += DataService.getRequestedService(requestedService.getRequestedServiceId()).getName().trim();
			}
			else if(requestedService.getRecommendedService() != null)
			{
				servicesValue += requestedService.getRecommendedService().getName().trim();
			}
		}
		if(!StringUtils.isEmpty(servicesValue))
		{
			servicesView.setVisibility(View.VISIBLE);
			servicesView.setText(servicesValue);
		}
		else
		{
			servicesView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the old text first, then joins each doctor's full name with ", " placed only between
	 * names, so two doctors give "first, second". A null or empty list hides the row.
	 */
	protected void updatePreferredDoctorsUI(final List<Doctor> preferredDoctors)
	{
		preferredDoctorValue.setText(null);
		if(ArrayUtils.isNotEmpty(preferredDoctors))
		{
			String textValue = "";
			Iterator<Doctor> iterator = preferredDoctors.iterator();
			while(iterator.hasNext())
			{
				textValue += iterator.next().getFullName();
				if(iterator.hasNext())
				{
					textValue += ", ";
				}
			}
			preferredDoctorValue.setText(textValue);
			preferredDoctorWrapper.setVisibility(View.VISIBLE);
		}
		else
		{
			preferredDoctorWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Strips everything but digits, so "(555) 123-4567" becomes "5551234567", then lets
	 * PhoneNumberUtils format that for display. Returns null for empty input.
	 */
	private String getFormattedPhoneNumber(String phoneNumber)
	{
		if(StringUtils.isEmpty(phoneNumber)){
			return null;
		}
		phoneNumber = phoneNumber.replaceAll("[\\D]", "");	// remove all non digits
		return PhoneNumberUtils.formatNumber(phoneNumber);
	}

	/**
	 * Joins the two formats with " at ": the month/day/year date, then the 12-hour time. Null in
	 * gives null out, so callers can pass missing choice dates.
	 */
	private String getFormattedDateAndTime(Date date)
	{
		if(date == null){
			return null;
		}
		return DATE_FORMAT.format(date) + " at " + TIME_FORMAT.format(date);
	}

	/**
	 * Blocks changes only for a request that is neither attention-required nor pending, is
	 * confirmed, and has a date within 24 hours of now in either direction. 86400000 ms is 24 × 60
	 * × 60 × 1000: an appointment 30 hours ahead differs by 108,000,000 ms and passes, while one 2
	 * hours past differs by 7,200,000 ms and is blocked with an error. A null request is refused
	 * without a message.
	 */
	private boolean canModifyAppointment()
	{
		final AppointmentRequest request = getAppointmentRequest();
		if(request == null)
		{
			return false;
		}
		// confirmed appointments within 24 hours of now can't be modified
		if(!request.isAttentionRequired() && !request.isPending())
		{
			if(request.isConfirmed() && request.getAppointmentDate() != null)
			{
				boolean appointmentWithin24Hours = Math.abs((new Date()).getTime() - request.getAppointmentDate().getTime()) < 86400000L ? true : false;
				if(appointmentWithin24Hours)
				{
					showError(R.string.ErrorReschedulingAppointment24Hours);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Also needs a signed-in user. The data object gets the request, pet and practice, then the
	 * request activity opens with request code 17, the code onActivityResult checks.
	 */
	private void rescheduleAppointment()
	{
		if(getActivity() == null || getAppointmentRequest() == null || getCurrentUser() == null)
		{
			return;
		}
		if(!canModifyAppointment()){
			return;
		}
		// prepare data object
		final PetAppointmentRequestDataObject dataObject = PetAppointmentRequestDataObject.get(getPet());
		dataObject.setRequest(getAppointmentRequest());
		if(getPet() != null){
			dataObject.setPet(getPet());
			dataObject.setPetId(getPet().getPetId());
		}
		if(getAppointmentRequest() != null && getAppointmentRequest().getPractice() != null){
			dataObject.setVet(getAppointmentRequest().getPractice());
			dataObject.setVetId(getAppointmentRequest().getPractice().getId());
		}
		// match appointment date/times
		getAppointmentRequest().setFirstChoiceDate(getAppointmentRequest().getFirstChoiceDateWithTime());
		getAppointmentRequest().setSecondChoiceDate(getAppointmentRequest().getSecondChoiceDateWithTime());

		// reschedule appointment by restarting the request activity
		final Intent intent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
		final Bundle args = new Bundle();
		args.putSerializable("dataObject", dataObject);
		intent.putExtras(args);

		startActivityForResult(intent, 17);
	}

	/**
	 * The same 24-hour rule as rescheduling applies before the dialog appears. Only Yes goes on to
	 * cancelAppointment, after closing the dialog; No or dismissing it leaves the request
	 * untouched.
	 */
	private void confirmCancelAppointment(){
		if(getActivity() == null || getAppointmentRequest() == null)
		{
			return;
		}
		if(!canModifyAppointment()){
			return;
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(R.string.Confirm);
		alertDialogBuilder.setMessage(R.string.ConfirmCancelAppointment);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.cancel();
				cancelAppointment();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.cancel();
			}
		});
		alertDialogBuilder.show();
	}


	/**
	 * Newlines in the address become commas and the practice name is appended in parentheses: "1
	 * Main St\nSpringfield" with name "Clinic" becomes "1 Main St,Springfield(Clinic)",
	 * URI-encoded after "geo:0,0?q=". Any exception from starting the activity is swallowed.
	 */
	private void viewMap()
	{
		if(getActivity() == null || getActivity().isFinishing() || getAppointmentRequest() == null || getAppointmentRequest().getPractice() == null
				|| getAppointmentRequest().getPractice().getAddress() == null)
		{
			return;
		}
		try
		{
			String addressWithDelimiters = StringUtils.replace(getAppointmentRequest().getPractice().getAddress(), "\n", ",");
			String query = Uri.encode(addressWithDelimiters + "(" + getAppointmentRequest().getPractice().getName() + ")");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("geo:0,0?q=" + query));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			// no mapping application available
		}
	}

	/**
	 * Uses the stored phone number rather than the formatted display text; failures to start the
	 * dialer are swallowed as in viewMap.
	 */
	private void callVet()
	{
		if(getActivity() == null || getActivity().isFinishing() || getAppointmentRequest() == null || getAppointmentRequest().getPractice() == null
				|| getAppointmentRequest().getPractice().getPhone1() == null)
		{
			return;
		}
		try
		{
			// Only the digits and "+" go into the tel: URI, e.g. "tel:5551234567". The dialer opens
			// with the number and no call is placed.
			String phoneString = getAppointmentRequest().getPractice().getPhone1().replaceAll("[^\\d+]", "");
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneString));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			// no phone application available
		}
	}

	/**
	 * Both choice handlers pass confirmAppointment the date with time, the same value the button
	 * label shows.
	 */
	private void confirmFirstChoice()
	{
		if(getActivity() == null || getActivity().isFinishing() || getAppointmentRequest() == null || getAppointmentRequest().getPractice() == null)
		{
			return;
		}
		final Date date = getAppointmentRequest().getFirstChoiceDateWithTime();
		confirmAppointment(date);
	}

	private void confirmSecondChoice()
	{
		if(getActivity() == null || getActivity().isFinishing() || getAppointmentRequest() == null || getAppointmentRequest().getPractice() == null)
		{
			return;
		}
		final Date date = getAppointmentRequest().getSecondChoiceDateWithTime();
		confirmAppointment(date);
	}

	/**
	 * Needs a signed-in user. Because the status change is made on a copy, a failed call leaves
	 * the held request and the screen as they were; only success stores the copy, and the
	 * confirmation dialog's callback then leaves the screen.
	 */
	private void cancelAppointment()
	{
		if(getActivity() == null || getAppointmentRequest() == null || getCurrentUser() == null)
		{
			return;
		}
		final User user = getCurrentUser();
		final AppointmentRequest request = copyOf(getAppointmentRequest());
		// The status is changed on a copy of the held request before sending, and that copy is the
		// request body.
		request.setStatusToCanceled();

		showProgressDialog(getActivity().getResources().getString(R.string.Canceling));
		apiService.updateAppointmentRequest(user.getUserId(), request.getAppointmentRequestId(), request, new Callback<Void>()
		{
			@Override
			public void success(Void aVoid, Response response)
			{
				final Map<String, String> params = new HashMap<String, String>();
				params.put("Result", "Success");
				params.put("AppointmentId", request.getAppointmentRequestId() + "");
				Analytics.trackEvent("vvAppointments", "Cancel", params);
				appointmentRequest = request;
				hideProgressDialog();
				showConfirmation(R.string.CancelAppointmentSuccess, new com.renroria.android.utils.Callback()
				{
					@Override
					public void execute(Object object)
					{
						goBack();
					}
				});
			}
			@Override
			public void failure(RetrofitError error)
			{
				hideProgressDialog();
				final Map<String,String> params = new HashMap<String, String>();
				// On failure the analytics Result carries the Retrofit error message in place of
				// "Success".
				params.put("Result", error.getMessage());
				params.put("AppointmentId", request.getAppointmentRequestId() + "");
				Analytics.trackEvent("vvAppointments", "Cancel", params);
				Analytics.trackEventFirebase("vvAppointments", "Cancel");
				final String errorString = error.getMessage();
				Log.e("RenroRia", "Error canceling appointment request", error);
				showError(R.string.ErrorCancelingAppointmentRequest);
			}
		});
	}

	/**
	 * Follows the same path as cancelAppointment: the copy gets the chosen date and confirmed
	 * status, and a progress dialog covers the call. On success the copy replaces the held request
	 * before the confirmation sends the user back. A failure hides the progress dialog, logs, and
	 * shows an error, leaving the held request unchanged.
	 */
	private void confirmAppointment(final Date date)
	{
		if(getActivity() == null || getAppointmentRequest() == null || getCurrentUser() == null)
		{
			return;
		}
		final User user = getCurrentUser();
		final AppointmentRequest request = copyOf(getAppointmentRequest());
		// The chosen date and the confirmed status are set on a copy of the held request before
		// sending, and that copy is the request body.
		request.setAppointmentDate(date);
		request.setStatusToConfirmed();

		showProgressDialog(getActivity().getResources().getString(R.string.Confirming));
		apiService.updateAppointmentRequest(user.getUserId(), request.getAppointmentRequestId(), request, new Callback<Void>()
		{
			@Override
			public void success(Void aVoid, Response response)
			{
				final Map<String, String> params = new HashMap<String, String>();
				params.put("Result", "Success");
				params.put("AppointmentId", request.getAppointmentRequestId() + "");
				Analytics.trackEvent("vvAppointments", "Confirm", params);
				Analytics.trackEventFirebase("vvAppointments", "Confirm");
				appointmentRequest = request;
				hideProgressDialog();
				showConfirmation(R.string.ConfirmAppointmentSuccess, new com.renroria.android.utils.Callback()
				{
					@Override
					public void execute(Object object)
					{
						goBack();
					}
				});
			}
			@Override
			public void failure(RetrofitError error)
			{
				hideProgressDialog();
				final Map<String,String> params = new HashMap<String, String>();
				params.put("Result", error.getMessage());
				params.put("AppointmentId", request.getAppointmentRequestId() + "");
				Analytics.trackEvent("vvAppointments", "Confirm", params);
				final String errorString = error.getMessage();
				Log.e("RenroRia", "Error confirming appointment request", error);
				showError(R.string.ErrorConfirmingAppointmentRequest);
			}
		});
	}
	/**
	 * Makes a deep copy by writing the request to an in-memory object stream and reading it back,
	 * so nested objects are new instances too. If any step throws, for example because a nested
	 * object is not serializable, the original itself comes back, and callers then change the held
	 * request directly.
	 */
	private static AppointmentRequest copyOf(AppointmentRequest source)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (AppointmentRequest)in.readObject();
		}
		catch(Exception ex)
		{
			return source;
		}
	}

	/**
	 * Skipped when the activity is already finishing; otherwise back navigation runs and the
	 * activity is finished as well.
	 */
	private void goBack(){
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		getActivity().onBackPressed();
		getActivity().finish();
	}

	/**
	 * Only request code 17 from rescheduleAppointment is handled. An OK result carrying the
	 * "com.renroria.android.appointment" extra replaces the held request and redraws the screen;
	 * any other result keeps the current one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 17)
		{
			if(resultCode == Activity.RESULT_OK && data != null && data.hasExtra("com.renroria.android.appointment")){
				appointmentRequest = (AppointmentRequest)data.getSerializableExtra("com.renroria.android.appointment");
				loadUI();
			}
		}
	}
}
