/*
 * Sends a referral code typed by the user to the server for the current user, and leaves what
 * happens after success to subclasses through onSuccess. submitReferralCode hides the keyboard and
 * rejects blank text with a not-recognized dialog. When there is no current user, it sends the
 * user back to login before any request is made. A failed request goes to onError, which shows the
 * same dialog.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseReferralCodeFragment extends BaseFragment
{
    @InjectView(R.id.referralCodeView)
    protected TextView referralCodeView;


    /**
     * Called only from the success callback in submitReferralCode, once the server has accepted
     * the code.
     */
    protected abstract void onSuccess();


    public void submitReferralCode()
    {
        final Activity activity = getActivity();
        Keyboard.dismiss(referralCodeView);
        String code = referralCodeView.getText().toString();
        if (StringUtils.isNotEmpty(code))
        {
            if (getCurrentUser() == null)
            {
                // With no current user the session is cleared and LoginActivity starts with
                // CLEAR_TASK and NEW_TASK, so login becomes the only screen on the back stack.
                User.logout(activity.getApplicationContext());
                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            // The callback is passed through the retrofit manager's register before it is handed
            // to updateReferralCode.
            apiService.updateReferralCode(getCurrentUser().getUserId(), code, getRetrofitManager().register(new Callback<Void>()
            {
                @Override
                public void success(Void aVoid, Response response)
                {
                    onSuccess();
                }

                @Override
                public void failure(RetrofitError error)
                {
                    onError(error);
                }
            }));
        }
        else
        {
            DialogUtil.showDialog(getActivity(),
                    "Code Not Recognized",
                    "The code is not valid. Please check you have entered it correctly.");
        }
    }

    /**
     * Subclasses can override this; a null error shows nothing, and any non-null error shows the
     * same not-recognized dialog as blank input.
     */
    protected void onError(RetrofitError error)
    {
        if (error != null)
        {
            DialogUtil.showDialog(getActivity(),
                    "Code Not Recognized",
                    "The code is not valid. Please check you have entered it correctly.");
        }
    }
}
