/*
 * Serves as the common base for the app's fragments, wiring in shared services, view binding,
 * dialogs and navigation. onCreate reads the current user, has the application inject the @Inject
 * fields, and registers with the scoped bus. The bus is told it is resumed in onStart and paused
 * in onStop. onCreateView inflates the subclass's layout and binds its views, which onDestroyView
 * clears again. The error, confirmation and keyboard helpers forward to the hosting BaseActivity
 * and do nothing under any other host.
 */
package com.renroria.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.birbit.android.jobqueue.JobManager;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.ui.activities.BaseActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.utils.Callback;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.UserUtil;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

	@Inject protected RenroRiaApiService apiService;
	@Inject protected JobManager jobManager;
	@Inject protected RetrofitManager retrofitManager;
	@Inject protected UserUtil userUtil;
	@Inject protected ScopedBus scopedBus;
	/**
	 * Marked optional, so a layout without R.id.prompt_view leaves this null instead of failing
	 * the binding.
	 */
	@InjectView(R.id.prompt_view) @Optional
	protected DefaultLayoutPromptView promptView;

	/**
	 * Cached user: getCurrentUser refills it when null, and onCreate and onResume reload it.
	 */
	protected User mCurrentUser;
	private ProgressDialog progressDialog;
	private Animation.AnimationListener animationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentUser = User.getCurrentUser(getActivity().getApplicationContext());

		((RenroRiaApp) getActivity().getApplication()).inject(this);
		scopedBus.register(this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPause() {
		// Any showing progress dialog is dismissed whenever the fragment pauses.
		hideProgressDialog();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		scopedBus.paused();
	}

	@Override
	public void onStart() {
		super.onStart();
		scopedBus.resumed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the no-argument lookup, unlike onCreate, and refreshes the cached user each time
		// the fragment resumes.
		mCurrentUser = User.getCurrentUser();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets promptView back to null through the view injector once the view hierarchy is gone.
		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Goes through getRetrofitManager, so a manager is created here if injection never set
		// one.
		getRetrofitManager().onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getRetrofitManager().onDetach();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getFragmentLayoutId(), container, false);
		injectViews(view);
		return view;
	}

	private void injectViews(final View view) {
		ButterKnife.inject(this, view);
	}

	@LayoutRes
	protected abstract int getFragmentLayoutId();

	protected ActionBar getActionBar() {
		// Assumes the host is a BaseActivity; any other host throws ClassCastException.
		return ((BaseActivity) getActivity()).getSupportActionBar();
	}

	protected void showError(final int resId) {
		// Does nothing when the fragment is detached or hosted outside a BaseActivity; the other
		// show helpers below follow the same rule.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showError(resId);
		}
	}

	protected void showValidationError(final String error) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showValidationError(error);
		}
	}

	protected void showError(final String error) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showError(error);
		}
	}

	protected void showConfirmation(final String message) {
		// The null callback is passed on to BaseActivity unchanged.
		showConfirmation(message, null);
	}

	protected void showConfirmation(final String message, final Callback cb) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showConfirmation(message, cb);
		}
	}

	protected void showConfirmation(final int message) {
		showConfirmation(message, null);
	}

	protected void showConfirmation(final int message, final Callback cb) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showConfirmation(message, cb);
		}
	}

	protected void showDeleteConfirmation(final int message, final Callback cb) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showDeleteConfirmation(message, cb);
		}
	}

	public User getCurrentUser() {
		if (mCurrentUser == null) {
			mCurrentUser = User.getCurrentUser();
		}
		return mCurrentUser;
	}

	public void setCurrentUser(final User currentUser) {
		mCurrentUser = currentUser;
	}

	/**
	 * Replace current fragment with given fragment. Put the replaced fragment to back stack
	 * if {@code addToBackStack} is true.
	 */
	protected void replaceFragment(final Fragment fragment, final boolean addToBackStack) {
		// Uses the activity's support fragment manager and the R.id.content container; commit()
		// applies the change asynchronously.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * Replace current fragment with given fragment using push left animation.
	 */
	protected void showFragmentWithSlidingTransition(final Fragment fragment, final boolean addToBackStack) {
		// The new fragment slides in from the right while the old one leaves to the left; popping
		// uses the platform's reverse slides.
		showFragmentWithTransition(fragment, R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,
		                           android.R.anim.slide_out_right, addToBackStack);
	}

	/**
	 * Replace current fragment with given fragment using selected transitions.
	 */
	protected void showFragmentWithTransition(final Fragment fragment, final int enter, final int exit,
	                                          final int popEnter, final int popExit, final boolean addToBackStack) {
		// Unlike replaceFragment, this uses getFragmentManager(), the manager holding this
		// fragment.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.content, fragment).commit();
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		animationListener = listener;
	}

	public Animation.AnimationListener getAnimationListener() {
		return animationListener;
	}

	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
		// With no listener the default animation applies; otherwise nextAnim is loaded here so the
		// listener can be attached to it.
		if (getAnimationListener() == null) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}

		Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		anim.setAnimationListener(getAnimationListener());
		return anim;
	}

	protected void closeKeyboard() {
		if (getActivity() == null) {
			return;
		}

		// Skipped while the activity is finishing or is not a BaseActivity.
		if (!getActivity().isFinishing() && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).closeKeyboard();
		}
	}

	protected boolean isRemoved() {
		// True when the fragment is detached, its activity is finishing, or it is not added.
		return getActivity() == null || getActivity().isFinishing() || !isAdded();
	}

	protected ProgressDialog getProgressDialog() {

		// Created only while attached, so this returns null when there is no activity.
		if (progressDialog == null && getActivity() != null) {
			progressDialog = new ProgressDialog(getActivity());
		}

		return progressDialog;
	}

	protected void showProgressDialog(String message) {
		// A new dialog is shown only when none is showing, so repeated calls keep the first dialog
		// and its message.
		if (this.progressDialog == null || !this.progressDialog.isShowing()) {
			this.progressDialog = DialogUtil.showProgressDialog(message, this.getActivity());
		}
	}

	protected void hideProgressDialog() {
		// Does nothing while the activity is missing.
		if (getActivity() == null) {
			return;
		}
		// Does nothing when no dialog exists or it is already hidden.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	public RetrofitManager getRetrofitManager() {
		// Lazy fallback for when injection did not supply a manager, so onDestroy and onDetach
		// always have one to call.
		if (retrofitManager == null) {
			retrofitManager = new RetrofitManager();
		}
		return retrofitManager;
	}

	protected void goHome() {
		// No intent flags are set here.
		startActivity(new Intent(getActivity(), MainActivity.class));
	}
}
