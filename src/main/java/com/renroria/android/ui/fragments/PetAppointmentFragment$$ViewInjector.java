/*
 * Binds the appointment fragment's view fields to widgets in an inflated layout and later releases
 * them. inject first lets the base fragment bind its own fields, then looks up each layout id
 * through the ButterKnife finder and stores the result, cast to the field's declared widget type,
 * in the matching fragment field. reset works the same way: base fields first, then every field
 * set here back to null. The ids and field names mirror the @InjectView annotations on the
 * fragment, so a field added there needs a lookup here and a null assignment in reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetAppointmentFragment$$ViewInjector
{
	/**
	 * Must run after the layout behind source exists, because every lookup is required: a missing
	 * id fails the whole bind with an error naming the quoted field, and the fields after it stay
	 * unset.
	 */
	public static void inject(ButterKnife.Finder finder, PetAppointmentFragment target, Object source)
	{
		// Base fragment fields are bound before this class's own, so a failure there stops before
		// any field below is touched.
		BaseFragment$$ViewInjector.inject(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.vet_logo, "field 'logoView'");
		// The cast fails with a ClassCastException if the layout puts a different widget type
		// under this id; the same holds for every TextView and Button cast below.
		target.logoView = (ImageView)view;
		view = finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
		target.vetNameView = (TextView)view;
		view = finder.findRequiredView(source, R.id.services_value, "field 'servicesView'");
		target.servicesView = (TextView)view;
		view = finder.findRequiredView(source, R.id.status, "field 'status'");
		target.status = (TextView)view;
		view = finder.findRequiredView(source, R.id.appointment_table, "field 'appointmentTableView'");
		// Fields typed as plain View, such as this table and the wrapper rows, take the found view
		// as is with no cast, so any widget type satisfies them.
		target.appointmentTableView = view;
		view = finder.findRequiredView(source, R.id.button_wrapper, "field 'buttonWrapper'");
		target.buttonWrapper = view;
		view = finder.findRequiredView(source, R.id.reschedule_button, "field 'rescheduleButton'");
		target.rescheduleButton = (Button)view;
		view = finder.findRequiredView(source, R.id.confirm_first_choice_button, "field 'confirmFirstChoiceButton'");
		target.confirmFirstChoiceButton = (Button)view;
		view = finder.findRequiredView(source, R.id.confirm_second_choice_button, "field 'confirmSecondChoiceButton'");
		target.confirmSecondChoiceButton = (Button)view;
		view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
		target.cancelButton = (Button)view;
		view = finder.findRequiredView(source, R.id.attention_required, "field 'attentionRequired'");
		target.attentionRequired = (TextView)view;
		view = finder.findRequiredView(source, R.id.first_date_wrapper, "field 'firstDateWrapper'");
		target.firstDateWrapper = view;
		view = finder.findRequiredView(source, R.id.second_date_wrapper, "field 'secondDateWrapper'");
		target.secondDateWrapper = view;
		view = finder.findRequiredView(source, R.id.confirmed_date_wrapper, "field 'confirmedDateWrapper'");
		target.confirmedDateWrapper = view;
		view = finder.findRequiredView(source, R.id.location_wrapper, "field 'locationWrapper'");
		target.locationWrapper = view;
		view = finder.findRequiredView(source, R.id.notes_wrapper, "field 'notesWrapper'");
		target.notesWrapper = view;
		view = finder.findRequiredView(source, R.id.phone_wrapper, "field 'phoneWrapper'");
		target.phoneWrapper = view;
		view = finder.findRequiredView(source, R.id.created_by_wrapper, "field 'createdByWrapper'");
		target.createdByWrapper = view;
		view = finder.findRequiredView(source, R.id.first_date_value, "field 'firstDateValue'");
		target.firstDateValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.second_date_value, "field 'secondDateValue'");
		target.secondDateValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.location_value, "field 'locationValue'");
		target.locationValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.notes_value, "field 'notesValue'");
		target.notesValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.phone_value, "field 'phoneValue'");
		target.phoneValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.created_by_value, "field 'createdByValue'");
		target.createdByValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.confirmed_date_value, "field 'confirmedDateValue'");
		target.confirmedDateValue = (TextView)view;
		view = finder.findRequiredView(source, R.id.preferred_doctor_wrapper, "field 'preferredDoctorWrapper'");
		target.preferredDoctorWrapper = view;
		view = finder.findRequiredView(source, R.id.preferred_doctor_value, "field 'preferredDoctorValue'");
		target.preferredDoctorValue = (TextView)view;
	}

	/**
	 * Drops every reference inject stored, base fields first, so the fragment holds no widgets
	 * from a destroyed layout; each field assigned in inject has a matching null here.
	 */
	public static void reset(PetAppointmentFragment target)
	{
		BaseFragment$$ViewInjector.reset(target);

		target.logoView = null;
		target.vetNameView = null;
		target.servicesView = null;
		target.status = null;
		target.appointmentTableView = null;
		target.buttonWrapper = null;
		target.rescheduleButton = null;
		target.confirmFirstChoiceButton = null;
		target.confirmSecondChoiceButton = null;
		target.cancelButton = null;
		target.attentionRequired = null;
		target.firstDateWrapper = null;
		target.secondDateWrapper = null;
		target.confirmedDateWrapper = null;
		target.locationWrapper = null;
		target.notesWrapper = null;
		target.phoneWrapper = null;
		target.createdByWrapper = null;
		target.firstDateValue = null;
		target.secondDateValue = null;
		target.locationValue = null;
		target.notesValue = null;
		target.phoneValue = null;
		target.createdByValue = null;
		target.confirmedDateValue = null;
		target.preferredDoctorWrapper = null;
		target.preferredDoctorValue = null;
	}
}
