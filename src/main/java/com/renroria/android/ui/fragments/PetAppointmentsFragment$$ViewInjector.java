/*
 * Binds the appointment fragment's list, request button and empty-list message to views in its
 * layout, after the base fragment's injector binds the inherited fields. reset runs the same steps
 * in the same order and sets these fields back to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetAppointmentsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.PetAppointmentsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // Each lookup is required, so a layout without one of these ids fails here with a message
    // naming the field.
    view = finder.findRequiredView(source, R.id.appointments_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.request_appointment_button, "field 'requestAppointmentButton'");
    target.requestAppointmentButton = (Button) view;
    view = finder.findRequiredView(source, R.id.no_appointments_message, "field 'noAppointmentsText'");
    target.noAppointmentsText = (TextView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.PetAppointmentsFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.listView = null;
    target.requestAppointmentButton = null;
    target.noAppointmentsText = null;
  }
}
