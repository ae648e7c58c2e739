/*
 * Base screen for report forms: subclasses supply the layout, menu, title and theme ids plus the
 * send and clear actions, and this class wires them into the lifecycle and the options menu. The
 * static launcher starts a subclass in a new task. If the manifest lacks that subclass, the
 * launcher logs and toasts a message and enables the shake detector. When a field that uses this
 * activity as its focus listener loses focus, the soft keyboard is hidden.
 */
package com.norvavo.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;

public abstract class ReportActivity extends Activity implements View.OnFocusChangeListener{

    public static final String TAG = ReportActivity.class.getSimpleName();

    protected static void startActivity(Context context, Class<? extends Activity> activityClass) {
        startActivity(context, activityClass, new Bundle());
    }


    protected static void startActivity(Context context, Class<? extends Activity> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets a context that is not an activity start the screen; SINGLE_TOP reuses an
        // instance already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(extras);

        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            String message = context.getString(R.string.applause_wrong_manifest, activityClass.getSimpleName());
            LibLog.d("APPLAUSE", message);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            DaggerInjector.get().getShakeDetector().enable();
        }
    }

    abstract int getLayoutId();

    abstract int getMenuId();

    abstract int getTitleId();

    abstract int getThemeId();

    abstract void sendReport();

    abstract void clearReport();

    void modifyOptionsMenu(Menu menu) {
        //NOP
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
        // When the injector is not ready, the screen finishes at once without setting any content
        // or title.
        if (!DaggerInjector.isReady()) {
            finish();
            return;
        }
        // Status bar colouring exists only from Lollipop on, and it needs the
        // draws-system-bar-backgrounds flag to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.applause_falcon_dark));
        }
        setContentView(getLayoutId());
        setTitle(getTitleId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again on every resume, so modifyOptionsMenu can reflect
        // state that changed while paused.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.applause_send_report) {
            sendReport();
            return true;
        }
        if (item.getItemId() == R.id.applause_discard_report) {
            // Discard clears the report before closing. Send leaves the screen open, so closing
            // after a send is up to sendReport.
            clearReport();
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuId(), menu);
        // Hook for subclasses to adjust the freshly inflated menu; the default does nothing.
        modifyOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //magic to hide soft keyboard

        if (!hasFocus) {
            ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);

        }
    }
}
