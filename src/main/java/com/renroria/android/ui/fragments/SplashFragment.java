/*
 * Shows a splash logo for a set time and then sends the user on. onViewCreated picks the branded
 * or the default look: a logged-in user with a cached vet gets the vet's logo, the powered-by
 * container and a 4000 ms delay, and anyone else gets the default logo and 2500 ms. onResume
 * schedules timerRunnable with that delay, and onPause cancels it, so a paused splash never
 * navigates. Leaving and coming back restarts the full wait. When the timer fires, start() checks
 * the login state again and replaces the content with LoadingFragment, or opens StepperWizard or
 * LoginActivity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.StepperWizard;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.PxUtil;
import com.renroria.android.utils.UserUtil;

import javax.inject.Inject;

public class SplashFragment extends BaseFragment {

    @InjectView(R.id.splashImage)
    protected ImageView splashImage;

    @InjectView(R.id.poweredByRenroRiaContainer)
    protected View poweredByRenroRiaContainer;

    @Inject
    protected RenroRiaApiService apiService;

    @Inject
    protected UserUtil userUtil;

    // in ms
    private long splashLength = 4000;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The branded branch needs both a current user and a cached vet; either one missing gives
        // the default splash.
        boolean isAuthenticated = (User.getCurrentUser() != null);
        UserVet vet = AppSettings.getCachedVet();
        boolean hasVetSet = (vet != null);

        if(isAuthenticated && hasVetSet) {
            vet = AppSettings.getCachedVet();
            poweredByRenroRiaContainer.setVisibility(View.VISIBLE);

            // timestamp query parameter keeps the logo from being served from cache
            String rand = Long.toString(System.currentTimeMillis() / 1000);
            // rand counts whole seconds, so 12345678 ms becomes "12345", and reloads within the
            // same second share a URL. The default logo serves as both placeholder and error
            // image. Resizing to 200dp wide with height 0 lets Picasso keep the aspect ratio.
            Picasso.with(getContext()).load(vet.getLogoUrl() + "?timepstamp=" + rand)
                    .error(R.drawable.splash_logo_1)
                    .placeholder(R.drawable.splash_logo_1)
                    .resize(PxUtil.dpToPx(getContext(), 200), 0)
                    .into(splashImage);

            startAnimation();
        }
        else {
            // This must be set here because onResume, which runs after onViewCreated, reads
            // splashLength when it posts the timer.
            splashLength = 2500;
            poweredByRenroRiaContainer.setVisibility(View.GONE);

            Picasso.with(getContext()).load(R.drawable.splash_logo_1)
                    .resize(PxUtil.dpToPx(getContext(), 200), 0)
                    .into(splashImage);
        }
    }

    /**
     * Pops the logo in and animates the powered-by container. This runs only in the branded
     * branch, where that container is visible.
     */
    private void startAnimation() {
        AnimationSet s = new AnimationSet(true);
        s.setFillEnabled(true);
        s.setFillAfter(true);
        s.setInterpolator(new BounceInterpolator());

        AlphaAnimation aAnim = new AlphaAnimation(0, 1);
        aAnim.setDuration(1000);
        aAnim.setFillAfter(true);

        // Grows the logo from zero to full size around its own centre over 1000 ms, with a bounce.
        ScaleAnimation oImagePopAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        oImagePopAnim.setDuration(1000);
        oImagePopAnim.setInterpolator(new BounceInterpolator());

        splashImage.startAnimation(oImagePopAnim);


        // Moves the container 1500 pixels down its Y axis; fillAfter keeps it at the end position.
        TranslateAnimation tFlipOutAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 1500.0f);
        tFlipOutAnim.setFillAfter(true);
        tFlipOutAnim.setDuration(1000);

        // Shrinks the container to half size around its centre.
        ScaleAnimation oPopAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        oPopAnim.setDuration(1000);
        oPopAnim.setInterpolator(new BounceInterpolator());


        // Because the interpolator is shared, this set's BounceInterpolator drives all three
        // children. The fade, the move and the shrink run together over 1000 ms and stay at their
        // final values afterwards.
        AnimationSet sPowerRenroRia = new AnimationSet(true);
        sPowerRenroRia.setFillEnabled(true);
        sPowerRenroRia.setFillAfter(true);
        sPowerRenroRia.setInterpolator(new BounceInterpolator());

        sPowerRenroRia.addAnimation(aAnim);
        sPowerRenroRia.addAnimation(tFlipOutAnim);
        sPowerRenroRia.addAnimation(oPopAnim);

        poweredByRenroRiaContainer.startAnimation(sPowerRenroRia);
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment,
     * so start() runs on that thread.
     */
    Handler timerHandler = new Handler();

    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Posted on each resume with the length chosen in onViewCreated.
        timerHandler.postDelayed(timerRunnable, splashLength);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback stops start() from firing while the fragment is not in the
        // foreground.
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void start() {
        // Reads the current user again when the timer fires instead of reusing the value from
        // onViewCreated.
        if(User.getCurrentUser() != null) {

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, LoadingFragment.newInstance())
                    .commit();

        }
        else if (AppSettings.sharedPreferences.getInt("stepperWizardView", 0) == 0) {
            // getInt returns 0 when "stepperWizardView" has never been stored, so the wizard is
            // shown until some other code saves a nonzero value.
            startActivity(new Intent(getActivity().getApplicationContext(), StepperWizard.class));
        }
        else {
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
        }
    }
}
