/*
 * Wires the request-appointment button of a VetRemindersFragment to onRequestAppointmentClicked,
 * after the base reminders bindings. No fields of its own are bound, so reset only delegates to
 * the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class VetRemindersFragment$$ViewInjector  {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.VetRemindersFragment target, Object source) {
    BaseRemindersFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The button must exist or findRequiredView fails. The listener keeps a reference to target
    // for as long as the view lives.
    view = finder.findRequiredView(source, R.id.request_appointment_button, "method 'onRequestAppointmentClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onRequestAppointmentClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.VetRemindersFragment target) {
    BaseRemindersFragment$$ViewInjector.reset(target);
  }
}
