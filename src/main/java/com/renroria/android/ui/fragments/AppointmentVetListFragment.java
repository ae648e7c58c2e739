/*
 * Routes the user to one of three appointment paths when a vet is picked from the inherited
 * selection list. A practice that does not accept appointments gets only a dismissible alert. One
 * that offers direct booking opens an authenticated web page. Any other practice opens the native
 * request form, filled in from the vet.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.utils.AppSettings;

public class AppointmentVetListFragment extends AbstractSelectVetListFragment {

	/**
	 * The Bundle is empty but is set anyway, so getArguments() returns a non-null object for this
	 * fragment.
	 */
	public static AppointmentVetListFragment newInstance() {
		Bundle args = new Bundle();
		AppointmentVetListFragment fragment = new AppointmentVetListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onVetSelected(final UserVet vet) {

		// Acceptance is checked first, so direct booking is never offered to a practice that has
		// appointments turned off.
		if (!vet.isAcceptsAppointments()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Alert");
			builder.setMessage("Requesting an appointment is currently not enabled by this practice. Please reach out to them directly to make this request");
			builder.setCancelable(true);

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// OK only cancels the dialog; nothing else is started and the list stays as it
					// was.
					dialog.cancel();
				}
			});

			builder.show();
		} else {
			if (vet.offersDirectBooking()) {

				Intent intent = new Intent(getActivity(), AuthWebViewActivity.class);
				// The three %s values are filled in order with the current user's id, the vet's id
				// and the stored access token.
				String url = String.format("https://portal.example/ClientPracticeCalendar/AppSchedule/%s?pid=%s&token=%s",
				                           User.getCurrentUser().getUserId(), vet.getId(),
				                           AppSettings.getAccessToken());
				// This key matches the argument AuthWebViewFragment reads as its base URL, and
				// requests under that prefix are the ones that fragment reissues with auth
				// headers.
				intent.putExtra("com.renroria.android.baseUrl", "https://portal.example/ClientPracticeCalendar/AppSchedule");
				intent.putExtra("url", url);
				intent.putExtra("title", getString(R.string.Book_Appointment));
				startActivity(intent);

			} else {
				// The vet is wrapped in a PetAppointmentRequestDataObject and passed as the
				// "dataObject" extra, so the request screen starts from this vet's data.
				PetAppointmentRequestDataObject dataObject = PetAppointmentRequestDataObject.get(vet);
				Intent petRequestApptIntent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
				petRequestApptIntent.putExtra("dataObject", dataObject);
				startActivity(petRequestApptIntent);
			}
		}
	}
}
