package com.renroria.android.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.utils.Callback;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.UrbanAirship;

import javax.inject.Inject;

/**
 * Base for the app's activities: injects the shared services through RenroRiaApp (unless
 * shouldInject says no), binds views and the toolbar when the layout is set, follows the scoped
 * bus with the activity's visibility, and shows the app's error and confirmation dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject protected RenroRiaApiService apiService;
    @Inject protected JobManager jobManager;
    @Inject protected ScopedBus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldInject()) {
            RenroRiaApp.get(this).inject(this);
        }
        if (bus != null) {
            bus.register(this);
        }
    }

    /**
     * Activities that need none of the injected services return false and skip the graph.
     */
    protected boolean shouldInject() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound after every layout change, so @InjectView fields are set before the
        // subclass's onCreate goes on.
        ButterKnife.inject(this);

        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The layout's R.id.toolbar, or null when it has none.
     */
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bus != null) {
            bus.resumed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bus != null) {
            bus.paused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bus != null) {
            bus.unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow leaves the screen like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A push message that arrives while this screen is in front offers to open the inbox. Otto
     * finds only the methods a class declares itself, so a subclass that wants the message
     * overrides this with its own @Subscribe, as MainActivity does.
     */
    @Subscribe
    public void onPushNotificationReceived(RichPushMessage message) {
        if (!isFinishing()) {
            UrbanAirship.handlePushNotification(this, message);
        }
    }

    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        // replace, so a fragment the manager restored after recreation is not doubled.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }

    /**
     * Starts the given activity, with the extras if any.
     */
    protected void launch(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void closeKeyboard() {
        Keyboard.dismiss(this);
    }

    public void showError(int resId) {
        showError(getString(resId));
    }

    public void showError(String error) {
        if (!isFinishing()) {
            DialogUtil.showDialog(this, getString(R.string.Error), error);
        }
    }

    public void showValidationError(String error) {
        if (!isFinishing()) {
            DialogUtil.showDialog(this, getString(R.string.validation_exception), error);
        }
    }

    public void showConfirmation(int message, Callback cb) {
        showConfirmation(getString(message), cb);
    }

    /**
     * A message with one OK button; the callback, if any, runs when it is pressed.
     */
    public void showConfirmation(String message, final Callback cb) {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showDialog(this, null, message, cb == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.execute(null);
            }
        });
    }

    /**
     * Asks before deleting: the callback runs only on Delete, Cancel just closes the dialog.
     */
    public void showDeleteConfirmation(int message, final Callback cb) {
        if (isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cb != null) {
                            cb.execute(null);
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }
}
