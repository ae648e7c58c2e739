/*
 * Binds VetFragment's fourteen view fields by resource id, after the base fragment's bindings, and
 * attaches a click listener to removeVetButton that calls removeVetClicked on the fragment. reset
 * sets the same fourteen fields to null after resetting the base. It does not touch the button's
 * listener, which stays on the button view. Every lookup uses findRequiredView, so a missing id
 * fails at bind time and names the field or method it was needed for.
 */
package com.renroria.android.ui.fragments;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class VetFragment$$ViewInjector {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.VetFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.logoView = (android.widget.ImageView) finder.findRequiredView(source, R.id.vet_logo, "field 'logoView'");
    target.vetNameView = (android.widget.TextView) finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.addressTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.address_textview, "field 'addressTextView'");
    target.phoneTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.phone_textview, "field 'phoneTextView'");
    // These fields are declared as plain View, so the lookup result is stored without a cast.
    target.rootPanel = finder.findRequiredView(source, R.id.root_panel, "field 'rootPanel'");
    target.addressWrapper = finder.findRequiredView(source, R.id.address_wrapper, "field 'addressWrapper'");
    target.phoneWrapper = finder.findRequiredView(source, R.id.phone_wrapper, "field 'phoneWrapper'");
    target.requestWrapper = finder.findRequiredView(source, R.id.request_wrapper, "field 'requestWrapper'");
    target.inviteWrapper = finder.findRequiredView(source, R.id.invite_wrapper, "field 'inviteWrapper'");
    target.websiteWrapper = finder.findRequiredView(source, R.id.website_wrapper, "field 'websiteWrapper'");
    target.inviteMessageView = (android.widget.TextView) finder.findRequiredView(source, R.id.invite_message, "field 'inviteMessageView'");
    target.betterInformationView = (android.widget.TextView) finder.findRequiredView(source, R.id.better_information, "field 'betterInformationView'");
    target.inviteButton = finder.findRequiredView(source, R.id.invite_button, "field 'inviteButton'");
    target.progressView = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    // The button itself is not kept in a field. Only its listener holds the fragment.
    finder.findRequiredView(source, R.id.removeVetButton, "method 'removeVetClicked'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The clicked view passed in is ignored. Every click goes straight to removeVetClicked.
          target.removeVetClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.VetFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.logoView = null;
    target.vetNameView = null;
    target.addressTextView = null;
    target.phoneTextView = null;
    target.rootPanel = null;
    target.addressWrapper = null;
    target.phoneWrapper = null;
    target.requestWrapper = null;
    target.inviteWrapper = null;
    target.websiteWrapper = null;
    target.inviteMessageView = null;
    target.betterInformationView = null;
    target.inviteButton = null;
    target.progressView = null;
  }
}
