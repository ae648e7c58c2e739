/*
 * Shows the signed-in user's email on the account activation screen and offers two actions.
 * Continue fetches the user again from the API. It moves on once the server reports the account
 * verified, and otherwise shows a pending-verification dialog. Resend asks the API to send another
 * verification email and reports the outcome in a toast. Both API callbacks are registered through
 * the inherited retrofitManager.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.ui.activities.CompleteUserProfileActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.Keyboard;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivateAccountFragment extends BaseAccountCreationFragment {
  @InjectView(R.id.email) protected TextView mEmailView;
  @Inject RenroRiaApiService apiService;

  /**
   * Create a new instance of ActivateAccountFragment.
   */
  public static ActivateAccountFragment newInstance() {
    // An empty arguments bundle is still attached, so fragments made here always have non-null
    // arguments.
    ActivateAccountFragment fragment = new ActivateAccountFragment();
    // Supply arguments
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();

    // Analytics
    // View - Account Activation
    // Category: Authentication
    Analytics.viewScreen("vvAuthentication","AccountActiviation");
    Analytics.trackScreen(getActivity(),"vvAuthentication","AccountActiviation");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // dismiss keyboard
    Keyboard.dismiss(getActivity());

    // A locally stored current user is required here. The email shown is the saved one, not
    // fetched again.
    User user = User.getCurrentUser(getActivity().getApplicationContext());
    mEmailView.setText(user.getEmail());
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_activate_account;
  }

  @OnClick(R.id.continueButton)
  public void onActivateAccountClick() {
    checkUserVerified();
  }

  @OnClick(R.id.resendButton)
  public void resendVerificationEmail() {
    // Only the outcome is reported and the screen stays put, so the user must still tap continue
    // after verifying.
    apiService.resendVerificationEmail(User.getCurrentUser().getUserId(), retrofitManager.register(new Callback<Void>() {
      @Override
      public void success(Void aVoid, Response response) {
        Toast.makeText(getContext(), "A new verification email has been sent.", Toast.LENGTH_LONG).show();
      }

      @Override
      public void failure(RetrofitError error) {
        Toast.makeText(getContext(), R.string.unexpected_error_message, Toast.LENGTH_LONG).show();
      }
    }));
  }

  /**
   * Returns true at once; the verification outcome arrives later, in the callback.
   */
  public boolean checkUserVerified() {
    User currentUser = User.getCurrentUser(getActivity().getApplicationContext());
    apiService.getUser(currentUser.getUserId(), retrofitManager.register(new Callback<User>() {
      @Override
      public void success(User user, Response response) {
        // The reply can arrive after the fragment has left its activity, and then nothing is done.
        if (getActivity() == null) {
          return;
        }

        // User has been verified and we can proceed
        if (user != null && user.isVerified()) {
          // save the user
          User.setCurrentUser(user);

          // After the fetched user is saved, the inherited getCurrentUser is checked. If it gives
          // null, the session is logged out and login opens as a new task with the back stack
          // cleared. Otherwise the profile completion screen starts on top.
          if (getCurrentUser() == null) {
            User.logout(getActivity().getApplicationContext());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
          } else {
            Intent intent = new Intent(getActivity().getApplicationContext(), CompleteUserProfileActivity.class);
            startActivity(intent);
          }
        } else {
          // An unverified user or a null reply gets the same dialog as a network failure.
          DialogUtil.showDialog(getActivity(), R.string.verification_pending, R.string.verification_pending_details);
        }
      }

      @Override
      public void failure(RetrofitError error) {
        DialogUtil.showDialog(getActivity(), R.string.verification_pending, R.string.verification_pending_details);
      }
    }));

    return true;
  }
}
