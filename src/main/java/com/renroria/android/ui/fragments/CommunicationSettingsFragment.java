/*
 * Loads the user's email, SMS and push notification preferences from the server into three
 * switches, and sends the whole settings object back whenever a switch changes. While a request is
 * in flight, the switches are made unclickable and the changed switch is hidden behind its
 * progress bar. pendingUpdates counts outstanding updates, so the controls come back only after
 * the last one answers. userSettings holds the loaded object, and the handlers change it in place.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserSettings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunicationSettingsFragment extends BaseFragment {

    @InjectView(R.id.pushNotificationsSetting)
    protected TextView pushNotificationsSetting;
    @InjectView(R.id.pushNotificationsSwitch)
    protected Switch pushNotificationsSwitch;
    @InjectView(R.id.emailNotificationsSwitch)
    protected Switch emailNotificationsSwitch;
    @InjectView(R.id.smsNotificationsSwitch)
    protected Switch smsNotificationsSwitch;
    @InjectView(R.id.progressBar1)
    protected ProgressBar progressBar1;
    @InjectView(R.id.progressBar2)
    protected ProgressBar progressBar2;
    @InjectView(R.id.progressBar3)
    protected ProgressBar progressBar3;
    /**
     * Null until a fetch succeeds. The handlers write the new switch value into this object and
     * send the whole object.
     */
    private UserSettings userSettings;
    /**
     * Requests sent but not yet answered. Example: two quick toggles raise it to 2, and the first
     * answer lowers it to 1 without restoring anything. The second answer reaches 0 and restores
     * the switches.
     */
    private int pendingUpdates;

    public static CommunicationSettingsFragment newInstance() {
        Bundle args = new Bundle();
        CommunicationSettingsFragment fragment = new CommunicationSettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_communication_settings;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts each new view with no outstanding updates, so counts left from an earlier view
        // cannot block the restore.
        pendingUpdates = 0;

        apiService.getCommunicationSettings(User.getCurrentUser().getUserId(), retrofitManager.register(new Callback<UserSettings>() {
            @Override
            public void success(UserSettings userSettings, Response response) {
                updateUserSettingsUI(userSettings);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), "Network error. Please check your network connection.", Toast.LENGTH_LONG).show();
            }
        }));

    }

    @Override
    public void onResume() {
        super.onResume();
        updateDeviceNotificationSettings();
    }

    private void updateUserSettingsUI(UserSettings userSettings) {
        this.setUserSettings(userSettings);
        emailNotificationsSwitch.setChecked(userSettings.emailNotificationsEnabled());
        smsNotificationsSwitch.setChecked(userSettings.smsNotificationsEnabled());
        // setChecked notifies an attached checked-change listener when the value actually changes,
        // so a loaded value that differs from the layout default reaches the matching handler.
        pushNotificationsSwitch.setChecked(userSettings.PushNotificationsEnabled());
    }


    @OnCheckedChanged(R.id.emailNotificationsSwitch)
    public void onEmailNotificationsChanged(CompoundButton buttonView, boolean checked) {
        progressBar1.setVisibility(View.VISIBLE);
        emailNotificationsSwitch.setVisibility(View.INVISIBLE);

        // Only the email handler copes with settings that are not yet loaded. It fetches them,
        // applies the new value, redraws, and then sends the update.
        if (userSettings != null) {
            userSettings.setEmailNotificationsEnabled(checked);
            updateCommunicationSettings(userSettings);
        } else {
            try {
                apiService.getCommunicationSettings(User.getCurrentUser().getUserId(), retrofitManager.register(new Callback<UserSettings>() {
                    @Override
                    public void success(UserSettings userSettings, Response response) {
                        userSettings.setEmailNotificationsEnabled(checked);
                        updateUserSettingsUI(userSettings);
                        updateCommunicationSettings(userSettings);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure is recognized directly or through a wrapped
                        // RetrofitError cause. Other failures also uncheck the email switch. Both
                        // paths make the switches clickable again and hide the progress.
                        if (error != null && (error.getKind() == RetrofitError.Kind.NETWORK || (error.getCause() instanceof RetrofitError && ((RetrofitError) error.getCause()).getKind() == RetrofitError.Kind.NETWORK))) {
                            Toast.makeText(getContext(), "Network error. Please check your network connection.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "An unexpected error occurred, please try again.", Toast.LENGTH_LONG).show();
                            emailNotificationsSwitch.setChecked(false);
                        }
                        enableSwitches(true);
                        hideProgress();
                    }
                }));
            } catch (Exception e) {
                emailNotificationsSwitch.setChecked(false);
                Toast.makeText(getContext(), "An unexpected error occurred, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }


    @OnCheckedChanged(R.id.smsNotificationsSwitch)
    public void onSmsNotificationsChanged(CompoundButton buttonView, boolean checked) {
        progressBar2.setVisibility(View.VISIBLE);

        // set defensively - keep NPE from causing a crash
        try {
            smsNotificationsSwitch.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With settings not yet loaded, this call throws. The catch brings back this switch alone,
        // turns it off, and returns without sending anything.
        try {
            userSettings.setSmsNotificationsEnabled(checked);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getContext(), "An unexpected error occurred, please try again.", Toast.LENGTH_LONG).show();
            progressBar2.setVisibility(View.GONE);
            smsNotificationsSwitch.setVisibility(View.VISIBLE);
            smsNotificationsSwitch.setChecked(false);
            return;
        }

        updateCommunicationSettings(userSettings);
    }


    @OnCheckedChanged(R.id.pushNotificationsSwitch)
    public void onPushNotificationsChanged(CompoundButton buttonView, boolean checked) {
        progressBar3.setVisibility(View.VISIBLE);

        // avoid NPE crash
        try {
            pushNotificationsSwitch.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same handling as SMS. Without loaded settings, the push switch is restored, unchecked,
        // and no request is sent.
        try {
            userSettings.setPushNotificationsEnabled(checked);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getContext(), "An unexpected error occurred, please try again.", Toast.LENGTH_LONG).show();
            progressBar3.setVisibility(View.GONE);
            pushNotificationsSwitch.setVisibility(View.VISIBLE);
            pushNotificationsSwitch.setChecked(false);
            return;
        }

        updateCommunicationSettings(userSettings);
    }


    /**
     * Switches are made unclickable before the counter rises, so no further toggle starts while
     * this request is outstanding.
     */
    private void updateCommunicationSettings(UserSettings userSettings) {
        enableSwitches(false);
        pendingUpdates++;
        apiService.updateCommunicationSettings(User.getCurrentUser().getUserId(), userSettings, retrofitManager.register(
                new Callback<Void>() {
                    @Override
                    public void success(Void aVoid, Response response) {
                        onUpdateFinished();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Every failure shows the network message whatever its kind. The switch
                        // keeps its new position, and the counter still drops.
                        Toast.makeText(getContext(), "Network error. Please check your network connection.", Toast.LENGTH_LONG).show();
                        onUpdateFinished();
                    }
                }
        ));
    }

    private void onUpdateFinished() {
        // Clamping at zero keeps an extra answer from driving the count negative and delaying a
        // later restore.
        if (--pendingUpdates <= 0) {
            pendingUpdates = 0;
            enableSwitches(true);
            hideProgress();
        }
    }

    private void enableSwitches(boolean enable) {
        emailNotificationsSwitch.setClickable(enable);
        smsNotificationsSwitch.setClickable(enable);
        pushNotificationsSwitch.setClickable(enable);
    }

    /**
     * Restores all three switches and progress bars, not only the one that changed, because one
     * finish ends every pending update.
     */
    private void hideProgress() {
        progressBar1.setVisibility(View.INVISIBLE);
        progressBar2.setVisibility(View.INVISIBLE);
        progressBar3.setVisibility(View.INVISIBLE);
        smsNotificationsSwitch.setVisibility(View.VISIBLE);
        emailNotificationsSwitch.setVisibility(View.VISIBLE);
        pushNotificationsSwitch.setVisibility(View.VISIBLE);
    }

    private void updateDeviceNotificationSettings() {
    }


    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

}
