/*
 * Binds the three password EditTexts of ChangePasswordFragment after the base class bindings,
 * casting each required view to EditText. reset clears the same three fields after the base reset,
 * so the fragment holds no views once they are released.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.ChangePasswordFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.oldPassword, "field 'oldPasswordView'");
    target.oldPasswordView = (EditText) view;
    view = finder.findRequiredView(source, R.id.newPassword, "field 'newPasswordView'");
    target.newPasswordView = (EditText) view;
    view = finder.findRequiredView(source, R.id.retypePassword, "field 'retypePasswordView'");
    target.retypePasswordView = (EditText) view;
  }

  public static void reset(com.renroria.android.ui.fragments.ChangePasswordFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.oldPasswordView = null;
    target.newPasswordView = null;
    target.retypePasswordView = null;
  }
}
