/*
 * Lets the user share a pet's medical records. The fragment loads recipient options from the API
 * and, once one is chosen, either opens an invite screen or shows a details form. That form covers
 * record type, start date, recipient and pets. The share button validates the form and sends a
 * MedicalRecordShare. Three fields are shared across these steps: selectedOption, fromDate and
 * pets. The visibility of selectEmailWrapper decides, in both validation and request building,
 * whether the typed email or a fixed address is used. Back handling switches from the details form
 * to the option list.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.MedicalRecordShare;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.ShareOption;
import com.renroria.android.network.retrofit.model.ShareRecordType;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.otto.events.AnimateNavIconEvent;
import com.renroria.android.otto.events.OnBackPressedEvent;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.SelectPetsActivity;
import com.renroria.android.ui.adapters.ShareOptionAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SharePetMedicalRecordsFragment2 extends BaseFragment {

	/**
	 * Only the pet is stored here, so the option name read in onCreate is null. As a result, no
	 * option is auto-selected and back can return to the option list.
	 */
	public static SharePetMedicalRecordsFragment2 newInstance(Pet pet) {
		SharePetMedicalRecordsFragment2 fragment = new SharePetMedicalRecordsFragment2();
		Bundle args = new Bundle();
		args.putSerializable("com.renroria.android.pet", pet);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Current pet selection, replaced as a whole by setPets. It is null until onViewCreated calls
	 * setPets.
	 */
	private List<Pet> pets;

	@InjectView(R.id.share_button)
	protected Button shareButton;

	@InjectView(R.id.email_text_view)
	protected EditText emailTextView;

	@InjectView(R.id.recipientTypesListView)
	protected ListView recipientTypesListView;

	@InjectView(R.id.recordTypes)
	protected Spinner recordTypeSpinner;

	/**
	 * Created on the first non-invite option choice and refilled for every later one.
	 */
	private ArrayAdapter<ShareRecordType> spinnerArrayAdapter;

	@InjectView(R.id.timePeriodSection)
	protected View timePeriodSection;

	@InjectView(R.id.timePeriodTextView)
	protected TextView timePeriodTextView;

	@InjectView(R.id.shareDetailsSection)
	protected View recordTypeSection;

	@InjectView(R.id.recipientTypeSection)
	protected View recipientTypeSection;

	@InjectView(R.id.select_pet_text)
	protected TextView selectPetTextView;

	/**
	 * Start of the share period. It is reset each time an option is chosen and overwritten by the
	 * date picker.
	 */
	private Calendar fromDate;

	private Pet preSelectedPet;

	/**
	 * Set by a list tap or by a name match with shareOptionName. It stays null until then, which
	 * validate reports as an error.
	 */
	private ShareOption selectedOption;

	@InjectView(R.id.shareMessage)
	protected TextView shareMessage;

	@InjectView(R.id.select_email_wrapper)
	protected View selectEmailWrapper;

	@InjectView(R.id.nationwideWrapper)
	protected View nationwideWrapper;

	@InjectView(R.id.shareWithNationwideButton)
	protected Button shareWithNationwideButton;

	/**
	 * When non-empty, it auto-selects the option with this exact name, and back no longer returns
	 * to the list.
	 */
	private String shareOptionName;

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_share_pet_medical_records2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments may be absent, in which case both fields stay null and the user must pick a
		// pet.
		Bundle args = getArguments();
		if (args != null) {
			preSelectedPet = (Pet) args.getSerializable("com.renroria.android.pet");
			shareOptionName = args.getString("com.renroria.android.shareOptionName");
		}
		Analytics.viewScreen("vvMedicalRecords", "Share record options");
		Analytics.trackScreen(getActivity(), "vvMedicalRecords", "Share record options");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// pets is non-null from here on: either the one pre-selected pet or an empty list.
		if (preSelectedPet != null) {
			preSelectPet(preSelectedPet);
		} else {
			setPets(new ArrayList<Pet>());
		}

		// The option list arrives asynchronously. The callback is registered through
		// retrofitManager before being handed to the API call.
		apiService.getShareOptions(retrofitManager.register(new Callback<Data<ShareOption>>() {
			@Override
			public void success(Data<ShareOption> shareOptionData, Response response) {
				populateShareOptions(shareOptionData.getList());
			}

			@Override
			public void failure(RetrofitError error) {
				Log.e("RenroRia", "Error loading share options", error);
				showError("Unable to load share options.");
			}
		}));
	}

	private void preSelectPet(Pet pet) {
		List<Pet> pets = new ArrayList<>();
		pets.add(pet);
		setPets(pets);
	}

	/**
	 * A null list leaves the list view empty. The click listener captures shareOptions, so a
	 * tapped position maps straight to its option.
	 */
	private void populateShareOptions(final List<ShareOption> shareOptions) {
		if (shareOptions != null) {
			ShareOptionAdapter adapter = new ShareOptionAdapter(getContext(), shareOptions);
			recipientTypesListView.setAdapter(adapter);
			recipientTypesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedOption = shareOptions.get(position);
					shareOptionSelected(selectedOption);
				}
			});

			if (StringUtils.isNotEmpty(shareOptionName)) {
				// There is no break, so each match runs shareOptionSelected; with duplicate names,
				// the last match ends up selected.
				for (ShareOption shareOption : shareOptions) {
					if (shareOptionName.equals(shareOption.getName())) {
						selectedOption = shareOption;
						shareOptionSelected(selectedOption);
					}
				}
			}
		}
	}

	private void shareOptionSelected(ShareOption selectedOption) {
		if (selectedOption != null) {
			Map<String, String> analyticData = new HashMap<>();
			analyticData.put("Share Option", selectedOption.getName());
			Analytics.trackEvent("vvMedicalRecords", "share option selected", analyticData);

			// The match ignores case; for example, a name containing "Family" opens the invite
			// screen instead of the details form, and the result returns under request code 12.
			if (selectedOption.getName().toLowerCase().contains("friend") || selectedOption.getName().toLowerCase().contains("family")) {
				Intent intent = new Intent(getActivity(), InviteFamilyActivity.class);
				startActivityForResult(intent, 12);
			} else {
				showShareDetails();

				List<ShareRecordType> shareRecordTypes = selectedOption.getShareRecordTypes();

				if (spinnerArrayAdapter == null) {
					// The list is copied because ArrayAdapter keeps the list it is given, so a
					// later clear() would otherwise empty the option's own record types.
					spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(shareRecordTypes));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					recordTypeSpinner.setAdapter(spinnerArrayAdapter);
				} else {
					spinnerArrayAdapter.clear();
					spinnerArrayAdapter.addAll(shareRecordTypes);
					spinnerArrayAdapter.notifyDataSetChanged();
				}

				// There is no break, so if several types carry the default id, the last one is
				// selected. If none does, the spinner keeps its current position.
				int index = 0;
				for (ShareRecordType type : shareRecordTypes) {
					if ((type != null) && (type.getId() == selectedOption.getDefaultRecordTypeId())) {
						recordTypeSpinner.setSelection(index);
					}
					++index;
				}

				// Choosing an option discards any date picked earlier and restarts from the
				// option's default period.
				initTimePeriod();
				updateTimePeriodUI();

				updateShareMessageText(selectedOption);

				// The "Insurance" test is case-sensitive, unlike the friend/family test above. On
				// this path the email entry is hidden, so the share uses the fixed address.
				if (getCurrentUser().hasNationwide() && selectedOption.getName().contains("Insurance")) {
					selectEmailWrapper.setVisibility(View.GONE);
					nationwideWrapper.setVisibility(View.VISIBLE);
					shareWithNationwideButton.setVisibility(View.VISIBLE);
				} else {
					selectEmailWrapper.setVisibility(View.VISIBLE);
					nationwideWrapper.setVisibility(View.GONE);
					shareWithNationwideButton.setVisibility(View.GONE);
				}
			}
		}
	}

	private void updateShareMessageText(ShareOption selectedOption) {
		String mesageText = selectedOption.getShareDescription();

		if (mesageText == null) {
			mesageText = getDefaultShareMessage(selectedOption.getId());
		}

		shareMessage.setText(mesageText);
	}

	/**
	 * Ids 0 to 4 each map to a message, and any other id gets the same text as 4.
	 */
	private String getDefaultShareMessage(int id) {
		switch (id) {
			case 0:
				return getString(R.string.share_message_veterinarian);
			case 1:
				return getString(R.string.share_message_insurance_company);
			case 2:
				return getString(R.string.share_message_boarding_kennel);
			case 3:
				return getString(R.string.share_message_family);
			case 4:
				return getString(R.string.share_message_other);
			default:
				return getString(R.string.share_message_other);
		}
	}

	private void updateTimePeriodUI() {
		// getShareTimePeriod fills fromDate from the option's defaults if no date has been set
		// yet.
		String timePeriod = DateUtil.formatShortDate(getShareTimePeriod().getTime());
		timePeriodTextView.setText(timePeriod);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Keyboard.dismiss(emailTextView);

				// While the nationwide section is shown, sharing waits for the confirmation
				// dialog, whose Yes button calls shareMedicalRecords.
				if (nationwideWrapper.getVisibility() == View.VISIBLE) {
					showNationwideShareConfirmation();
				} else {
					shareMedicalRecords();
				}

			}
		});
	}

	private void showShareDetails() {
		recipientTypeSection.setVisibility(View.GONE);
		recordTypeSection.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		// onHiddenChanged posts the same event again when the fragment reappears with details
		// open.
		scopedBus.post(new AnimateNavIconEvent());
	}

	private void hideShareDetails() {
		recipientTypeSection.setVisibility(View.VISIBLE);
		recordTypeSection.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
	}

	/**
	 * Email is checked first, so a bad address is reported even when no option is chosen yet.
	 * selectedOption is checked before getShareTimePeriod, which needs it whenever fromDate is
	 * still unset.
	 */
	private boolean validate() {
		String email = "records@partner.example";

		if (selectEmailWrapper.getVisibility() == View.VISIBLE) {
			email = emailTextView.getText().toString().trim();
		}

		if (!UserUtil.isEmailValid(email)) {
			showError(R.string.ErrorEmail);
			return false;
		}

		if (selectedOption == null) {
			showError("Please select a recipient type to share with.");
			return false;
		}

		if (getSelectedShareRecordType() == null) {
			showError("Please select a record type to share.");
			return false;
		}

		if (getShareTimePeriod() == null) {
			showError("Please select a time period.");
			return false;
		}

		if (ArrayUtils.isEmpty(this.pets)) {
			showError("Please select 1 or more pets.");
			return false;
		}
		return true;
	}

	private void shareMedicalRecords() {
		// Nothing is sent once the activity is gone or finishing. Both callbacks hide the progress
		// dialog shown below.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		if (validate()) {
			showProgressDialog(getActivity().getResources().getString(R.string.Sending));

			User user = getCurrentUser();
			final MedicalRecordShare medicalRecordShare = newMedicalRecordShare();

			apiService.shareMedicalRecord(user.getUserId(), medicalRecordShare, retrofitManager.register(new Callback<Void>() {
				@Override
				public void success(Void aVoid, Response response) {
					Map<String, String> analyticData = new HashMap<>();
					analyticData.put("Result", "Success");
					// The option and record type are read when the reply arrives, not when the
					// request was sent.
					analyticData.put("Share Option", selectedOption.getName());
					analyticData.put("Share Record Type", getSelectedShareRecordType().getName());
					Analytics.trackEvent("vvMedicalRecords", "access shared", analyticData);

					hideProgressDialog();
					showShareConfirmation();
				}

				@Override
				public void failure(RetrofitError error) {
					hideProgressDialog();

					Map<String, String> analyticData = new HashMap<>();
					analyticData.put("Result", error.getMessage());
					analyticData.put("Share Option", selectedOption.getName());
					analyticData.put("Share Record Type", getSelectedShareRecordType().getName());
					Analytics.trackEvent("vvMedicalRecords", "access shared", analyticData);

					error.getMessage();
					Log.e("RenroRia", "Error sharing medical records", error);
					showError(R.string.ErrorSharingMedicalRecords);
				}
			}));
		}
	}

	/**
	 * Cancelling or pressing No only closes the dialog without sharing.
	 */
	private void showNationwideShareConfirmation() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(R.string.nationwide_sharing_confirmation_title);
		dialog.setMessage(R.string.nationwide_sharing_confirmation_body);
		dialog.setCancelable(true);

		dialog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				shareMedicalRecords();
			}
		});

		dialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	private void showShareConfirmation() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(R.string.records_shared);
		dialog.setMessage(R.string.Records_Shared_Successfully);
		dialog.setCancelable(true);

		// OK cancels the dialog, and the cancel listener then runs onBackPressed. Cancelling by
		// back or by touching outside leads to the same path, because the dialog is cancelable.
		dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				SharePetMedicalRecordsFragment2.this.onBackPressed();
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	@OnClick(R.id.select_pet_wrapper)
	public void selectPet(View view) {
		Intent intent = new Intent(getActivity(), SelectPetsActivity.class);
		// The picker receives a copy of the current selection, and its result comes back under
		// request code 5.
		intent.putExtra("com.renroria.android.pets", new ArrayList(this.pets));
		startActivityForResult(intent, 5);
	}

	@OnClick(R.id.timePeriodSection)
	public void showDatePicker(View v) {
		// The picker opens on the current start date and cannot go past today.
		Calendar c = getShareTimePeriod();

		DatePickerDialog picker = new DatePickerDialog(getContext(), R.style.calendarDatePickerStyle, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				Calendar c = Calendar.getInstance();
				// The month is zero-based, as DatePicker reports it. Time fields are zeroed so the
				// period starts at local midnight.
				c.set(year, month, day, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				fromDate = c;
				updateTimePeriodUI();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getDatePicker().setMaxDate(new Date().getTime());
		picker.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			// The returned list replaces the whole selection rather than adding to it.
			setPets((List<Pet>) intent.getSerializableExtra("com.renroria.android.pets"));
		} else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getContext(), R.string.invite_sent, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * pets must be non-null, since copying a null list throws. The copy keeps later changes to the
     * caller's list out of this fragment.
     */
    protected void setPets(List<Pet> pets) {
        this.pets = new ArrayList<>(pets);
        String petNames = "";

        for (Iterator<Pet> iterator = this.pets.iterator(); iterator.hasNext(); ) {
            Pet pet = iterator.next();
            petNames += pet.getName();

            if (iterator.hasNext()) {
                petNames += ", ";
            }
        }

        // The label is set after the loop, so an empty list clears it. For example, two pets
        // "Rex" and "Tom" give "Rex, Tom".
        selectPetTextView.setText(petNames);
    }

    /**
     * The email rule matches validate. The period ends now, and its start is converted to UTC
     * through DateUtil before it is sent.
     */
    protected MedicalRecordShare newMedicalRecordShare() {
		String email = "records@partner.example";
		if (selectEmailWrapper.getVisibility() == View.VISIBLE) {
			email = emailTextView.getText().toString().trim();
		}
        ShareRecordType shareRecordType = getSelectedShareRecordType();
		Date toDate = new Date();
		Date fromDate = DateUtil.localToUTC(getShareTimePeriod().getTime());
		return MedicalRecordShare.newBuilder().shareOptionId(selectedOption.getId()).shareRecoredTypeId(shareRecordType.getId()).petIds(getPetIds())
				.emailAddress(email).fromDate(fromDate).toDate(toDate).build();
	}

    /**
     * Returns null while the spinner has no items.
     */
    protected ShareRecordType getSelectedShareRecordType() {
        return ((ShareRecordType) recordTypeSpinner.getSelectedItem());
    }

	/**
	 * Whole years are used when weeks is a multiple of 52, and months when it is a multiple of 4,
	 * with each 4 weeks counted as a month. For example, 104 gives 2 years back, 8 gives 2 months
	 * back, 6 gives 6 weeks back, and 0 gives now.
	 */
	private void initTimePeriod() {
		Calendar now = Calendar.getInstance();
		int weeks = selectedOption.getDefaultShareWeeks();

		if (weeks % 52 == 0) {
			now.add(Calendar.YEAR, -(weeks / 52));
		} else if (weeks % 4 == 0) {
			now.add(Calendar.MONTH, -(weeks / 4));
		} else {
			now.add(Calendar.WEEK_OF_YEAR, -weeks);
		}

		this.fromDate = now;
	}

	/**
	 * Lazily initialised, so it needs selectedOption whenever no date has been set yet.
	 */
	protected Calendar getShareTimePeriod() {
		if (fromDate == null) {
			initTimePeriod();
		}
		return fromDate;
	}

	/**
	 * Ids follow the order of pets; an empty selection gives an empty list.
	 */
	protected List<Integer> getPetIds() {
		List<Integer> ids = new ArrayList<>();
		for (Pet pet : pets) {
			ids.add(pet.getId());
		}
		return ids;
	}

	/**
	 * Returns false when it handled back by leaving the details form for the option list, and true
	 * otherwise. It only does so when no option was pre-selected by name.
	 */
	public boolean onBackPressed() {
		if ((recordTypeSection.getVisibility() == View.VISIBLE) && StringUtils.isEmpty(shareOptionName)) {
			hideShareDetails();
			return false;
		}

		return true;
	}

	/**
	 * Only a visible fragment reacts to the bus event, and the returned flag is dropped here.
	 */
	@Subscribe
	public void onBackPressed(OnBackPressedEvent event) {
		if (isVisible()) {
			onBackPressed();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The nav icon event is posted only while the details form is open and the fragment is
		// being shown.
		if (recordTypeSection.getVisibility() == View.VISIBLE) {
			if (!hidden) {
				scopedBus.post(new AnimateNavIconEvent());
			}
		}
	}

	@OnClick({R.id.shareWithEmailButton, R.id.shareWithNationwideButton})
	public void changeRecipientClick(View v) {
		// Ids other than the two buttons are ignored.
		switch (v.getId()) {
			case R.id.shareWithEmailButton:
				showEmailView(true);
				break;

			case R.id.shareWithNationwideButton:
				showEmailView(false);
				break;
		}
	}

	/**
	 * true shows the email entry and hides the nationwide section, and false does the reverse. The
	 * visible section then decides which address validate and newMedicalRecordShare use.
	 */
	public void showEmailView(boolean email) {
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(200);
		fadeOut.setFillAfter(true);
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(200);
		fadeIn.setFillAfter(true);

		if (email) {
			selectEmailWrapper.setVisibility(View.VISIBLE);
			nationwideWrapper.setVisibility(View.GONE);
		} else {
			nationwideWrapper.setVisibility(View.VISIBLE);
			selectEmailWrapper.setVisibility(View.GONE);
		}
	}
}
