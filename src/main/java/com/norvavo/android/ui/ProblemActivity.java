/*
 * Screen for composing a bug report from the injected shared BugModel, with a menu item for
 * attaching files and an injected bitmap cache. Attachment clicks and activity results each go
 * through an AddAttachmentOperationsImpl built fresh for the call. Sending needs a title that is
 * not blank; it then puts a clone of the bug into the session and clears both the cache and the
 * bug. Back clears them the same way.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.ui.operations.AddAttachmentOperationsImpl;
import com.norvavo.android.ui.util.SmallBitmapCache;

import javax.inject.Inject;

/**
 * Activity for composing a bug report within library. When user clicks on "Send", bug report is not
 * sent from context of this activity, but it is passed to the session.
 */
public class ProblemActivity extends ReportActivity {

    public static final String TAG = ProblemActivity.class.getSimpleName();

    @Inject
    BugModel bug;

    @Inject
    SmallBitmapCache bitmapCache;

    public static void start(Context context) {
        startActivity(context, ActivityWrapper.getProblemActivityClass(context));
    }

    @Override
    int getLayoutId() {
        return (R.layout.applause_problem_new);
    }

    @Override
    int getTitleId() {
        return R.string.applause_problem_header_title;
    }

    @Override
    int getThemeId() {
        return R.style.applause_problem_theme;
    }

    @Override
    int getMenuId() {
        return R.menu.applause_problem_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ready injector the fields cannot be injected, so the activity closes before
        // injecting.
        if (!DaggerInjector.isReady()) {
            finish();
            return;
        }
        DaggerInjector.get().inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.applause_attach_file == item.getItemId()) {
            // Starts the add-attachment flow, whose result comes back through onActivityResult.
            getOperations().onAddButtonClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void modifyOptionsMenu(Menu menu) {
        super.modifyOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.applause_attach_file);
        // The attach item is removed once bug.isBelowLimit() returns false, the same flag the
        // attachment list receives.
        if (menuItem != null && !bug.isBelowLimit()) {
            menu.removeItem(menuItem.getItemId());
        }
    }

    @Override
    void sendReport() {
        // Rejects both empty and whitespace-only titles. For example, "  " passes isEmpty but
        // trims to length 0.
        if (TextUtils.isEmpty(bug.getTitle()) || bug.getTitle().trim().length() == 0) {
            Toast.makeText(ProblemActivity.this, R.string.applause_problem_toast_no_message,
                           Toast.LENGTH_LONG).show();
            return;
        }
        // The session gets the result of clone(), and the shared bug is cleared just after.
        DaggerInjector.get().getSession().put((BugModel) bug.clone());
        Log.e(TAG, "session dispatched");

        // Clears the cached bitmaps and the bug, so the next report starts empty.
        clearReport();
        finish();
    }

    @Override
    void clearReport() {
        bitmapCache.evictAll();
        bug.clear();
    }

    /**
     * Discards the report when user hits 'Back' button.
     */
    @Override
    public void onBackPressed() {
        clearReport();
        super.onBackPressed();
    }

    /**
     * Passes activity results on to the attachment operations.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to a new operations object built from this activity, the same way the
        // attach button's click is handled.
        getOperations().processResult(requestCode, resultCode, data);
    }

    AddAttachmentOperationsImpl getOperations() {
        return new AddAttachmentOperationsImpl(this);
    }
}
