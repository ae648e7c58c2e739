/*
 * Serves as the startup screen that decides where a signed-in user goes next. It fetches the
 * current user, stores it and registers a push tag built from the user id; an unverified user is
 * sent to account creation with validation shown. For a verified user it fetches the friends and
 * family list under a progress dialog. A relationship still awaiting this user's acceptance
 * prompts a dialog leading to the friends screen; otherwise the user goes to the main screen or to
 * profile completion. Each network callback checks the activity before navigating.
 */
package com.renroria.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.renroria.android.R;
import com.renroria.android.constants.Navigation;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.ui.activities.CompleteUserProfileActivity;
import com.renroria.android.ui.activities.CreateAccountActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DialogUtil;

import java.util.HashSet;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoadingFragment extends BaseFragment {

    public LoadingFragment() {
    }

    public static LoadingFragment newInstance() {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_loading;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts as soon as the view exists and needs userUtil to already hold a
        // current user with an id.
        apiService.getUser(userUtil.getCurrentUser().getUserId(), retrofitManager.register(new Callback<User>() {
            @Override
            public void success(final User user, Response response) {
                // The fetched user replaces the stored current user before anything else reads it.
                userUtil.setCurrentUser(user);
                // The user id is zero-padded to ten digits, so id 42 gives the tag
                // "RenroRiaUser:0000000042".
                String userTag = String.format(Locale.getDefault(), "RenroRiaUser:%010d", user.getUserId());
                // Push setup runs before the activity check, so it still happens if the screen has
                // already closed; the alias is a fixed string, and the tag set is replaced by this
                // user's tag alone before updateRegistration sends the change.
                UAirship.shared().getPushManager().setAlias("Logged Out");
                HashSet<String> tags = new HashSet<>();
                tags.add(userTag);
                UAirship.shared().getPushManager().setTags(tags);
                UAirship.shared().getPushManager().setChannelTagRegistrationEnabled(true);
                UAirship.shared().getPushManager().updateRegistration();

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!user.isVerified()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), CreateAccountActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the existing back stack, so the user cannot
                    // go back past account creation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("com.renroria.android.showValidation", true);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    // A fragment already being removed starts no second request.
                    if (isRemoved()) {
                        return;
                    }
                    // The dialog is final so both callbacks of the next request can dismiss it.
                    final ProgressDialog dialog = DialogUtil.createProgressDialog(getString(R.string.checking_friend_requests), getActivity());
                    dialog.show();
                    apiService.getFriendsAndFamily(mCurrentUser.getUserId(), retrofitManager.register(new Callback<Data<UserFamily>>() {
                        @Override
                        public void success(Data<UserFamily> userFamilies, Response response) {
                            // When the fragment is no longer added, the callback returns at once.
                            if (!isAdded()) {
                                return;
                            }
                            dialog.dismiss();
                            UserFamily invite = null;
                            // Only the first relationship that needs acceptance is offered; with
                            // three entries where the second and third need it, only the second is
                            // shown.
                            for (UserFamily uf : userFamilies.getList()) {
                                if (userUtil.isAcceptRequired(uf)) {
                                    invite = uf;
                                    break;
                                }
                            }
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (invite != null) {
                                final UserFamily finalInvite = invite;
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes opens the main screen on the friends tab, found
                                        // through Navigation.indexOf, and passes the invite along;
                                        // No opens the main screen with no extras.
                                        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                        intent.putExtra("com.renroria.android.screen", Navigation.indexOf("friends"));
                                        intent.putExtra("com.renroria.android.userFamily", (Parcelable) finalInvite);
                                        startActivity(intent);
                                    }
                                };
                                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                        startActivity(intent);
                                    }
                                };
                                DialogUtil.showDialog(getActivity(), R.string.friend_invitation, R.string.friend_invite_message, R.string.Yes, R.string.No, listener, cancelListener);
                            } else if (user.isProfileComplete() || AppSettings.shouldSkipCompleteProfile() || user.getAddress() != null) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity().getApplicationContext(), CompleteUserProfileActivity.class);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed friends lookup does not block startup: the dialog closes
                            // and the user goes to the main screen.
                            dialog.dismiss();
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Network and unexpected errors still open the main screen; any other kind, such
                // as an HTTP error response, sends the user to login.
                if (error.getKind() == RetrofitError.Kind.NETWORK || error.getKind() == RetrofitError.Kind.UNEXPECTED) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }));
    }

}
