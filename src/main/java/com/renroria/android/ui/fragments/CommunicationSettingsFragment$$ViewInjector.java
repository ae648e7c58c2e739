/*
 * Binds the communication settings fragment's label, three switches and three progress bars from a
 * layout source. Each switch's checked-change events are routed to the fragment's matching
 * handler. Each switch is stored in its field and given its listener from the same lookup. reset
 * runs the base reset and then clears all seven fields that inject set.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class CommunicationSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.CommunicationSettingsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.pushNotificationsSetting = (TextView) finder.findRequiredView(source, R.id.pushNotificationsSetting, "field 'pushNotificationsSetting'");
    View view;
    // One lookup serves both the field and the listener, so the description names both. A missing
    // id throws instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.pushNotificationsSwitch, "field 'pushNotificationsSwitch' and method 'onPushNotificationsChanged'");
    target.pushNotificationsSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          // Any change of checked state, whether a user tap or a setChecked call that changes the
          // value, passes the button and its new state to the handler.
          target.onPushNotificationsChanged(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.emailNotificationsSwitch, "field 'emailNotificationsSwitch' and method 'onEmailNotificationsChanged'");
    target.emailNotificationsSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          target.onEmailNotificationsChanged(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.smsNotificationsSwitch, "field 'smsNotificationsSwitch' and method 'onSmsNotificationsChanged'");
    target.smsNotificationsSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          target.onSmsNotificationsChanged(button, isChecked);
        }
      });
    // The progress bars pair with the switches in the fragment's handlers: 1 with email, 2 with
    // SMS and 3 with push.
    target.progressBar1 = (ProgressBar) finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar2 = (ProgressBar) finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
    target.progressBar3 = (ProgressBar) finder.findRequiredView(source, R.id.progressBar3, "field 'progressBar3'");
  }
  /**
   * Only field references are cleared; the listeners remain on the views.
   */
  public static void reset(com.renroria.android.ui.fragments.CommunicationSettingsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.pushNotificationsSetting = null;
    target.pushNotificationsSwitch = null;
    target.emailNotificationsSwitch = null;
    target.smsNotificationsSwitch = null;
    target.progressBar1 = null;
    target.progressBar2 = null;
    target.progressBar3 = null;
  }
}
