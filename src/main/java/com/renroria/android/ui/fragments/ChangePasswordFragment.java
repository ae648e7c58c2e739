/*
 * Lets the signed-in user change their password. The save menu item reads the three fields, checks
 * them in order and shows the first failure as a field error. Only input that passes every check
 * is sent to the server with the user id. On success the cached user's password is updated and a
 * dialog whose button goes back is shown; on failure an error dialog appears. The API service, the
 * current user and retrofitManager are inherited, since this class does not declare them.
 */
package com.renroria.android.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.ChangePasswordRequest;
import com.renroria.android.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordFragment extends BaseFragment {

    @InjectView(R.id.oldPassword)
    protected EditText oldPasswordView;
    @InjectView(R.id.newPassword)
    protected EditText newPasswordView;
    @InjectView(R.id.retypePassword)
    protected EditText retypePasswordView;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvProfile", "ChangePassword");
        Analytics.trackScreen(getActivity(), "vvProfile", "ChangePassword");
        // Without this the options menu callbacks below are never called and the save item does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            updatePassword();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updatePassword() {
        closeKeyboard();
        String oldPassword = oldPasswordView.getText().toString();
        // Declared final because the success callback stores it in the current user.
        final String newPassword = newPasswordView.getText().toString();
        String rePassword = retypePasswordView.getText().toString();

        // The checks stop at the first failure, so at most one error is shown per tap. Both the
        // length error and the mismatch error are set on the new password field.
        if (oldPassword.isEmpty()) {
            oldPasswordView.setError("You must provide your current password");
        } else if (newPassword.length() < 6 && rePassword.length() < 6) {
            newPasswordView.setError("Password must be at least 6 characters in length");
        } else if (!newPassword.equals(rePassword)) {
            newPasswordView.setError("The passwords do not match.");
        } else {
            ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword);
            // The callback passes through retrofitManager.register, and whatever that returns is
            // what the call reports to.
            apiService.changePassword(mCurrentUser.getUserId(), request, retrofitManager.register(new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    // The cached user is updated only after the server accepts the change, so a
                    // failed request leaves the old password in place.
                    mCurrentUser.setPassword(newPassword);
                    DialogUtil.showDialog(getActivity(), R.string.password_update, R.string.update_successful, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().onBackPressed();
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtil.showDialog(getActivity(), R.string.password_update, R.string.password_update_error);
                }
            }));
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_change_password;
    }

}
