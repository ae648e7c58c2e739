/*
 * Screen for writing general feedback with a rating and an optional screenshot, backed by the
 * injected shared FeedbackModel. A contextual start, marked by extras, either captures a
 * screenshot through the injected helper, which reports back through screenShotTaken, or hides the
 * preview and the screenshot toggle; extras may also set the title and add tags. Sending checks
 * the text and the rating, records the preview's visibility as the attachment choice, puts a clone
 * into the session and clears the model. Back clears the model too.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.ScreenShotCallback;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.model.ImageAttachmentModel;

import javax.inject.Inject;

/**
 * Activity responsible for reporting general user feedback.
 */
public class FeedbackActivity extends ReportActivity implements FeedbackAttachScreenshotFragment.Toggle,
        ScreenShotCallback {

    public static final String TAG = FeedbackActivity.class.getSimpleName();

    @Inject
    FeedbackModel feedback;

    /**
     * Container view that is hidden when a contextual start asks for no screenshot.
     */
    View attachScreenshotToggleFragment;

    /**
     * Its visibility decides whether the attachment is sent; showPreview switches it.
     */
    View previewFragment;

    public static void start(Context context) {
        startActivity(context, ActivityWrapper.getFeedbackActivityClass(context));
    }

    public static void startWithExtras(Context context, Bundle bundle) {
        startActivity(context, ActivityWrapper.getFeedbackActivityClass(context), bundle);
    }

    @Override
    int getLayoutId() {
        return (R.layout.applause_feedback);
    }

    @Override
    int getTitleId() {
        return R.string.applause_feedback_header_title;
    }

    @Override
    int getThemeId() {
        return R.style.applause_feedback_theme;
    }

    @Override
    int getMenuId() {
        return R.menu.applause_feedback_menu;
    }

    @Override
    void clearReport() {
        feedback.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ready injector nothing can be injected, so the activity closes. The early
        // return skips the view lookups and extras handling that depend on injection.
        if (!DaggerInjector.isReady()) {
            finish();
            return;
        }

        DaggerInjector.get().inject(this);

        previewFragment = findViewById(R.id.applause_feedback_preview_fragment);
        attachScreenshotToggleFragment = findViewById(R.id.applause_feedback_attach_screenshot_fragment);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With an empty bundle, the key lookups below need no null checks when the activity is
        // started without extras.
        if (extras == null) {
            extras = new Bundle();
        }

        if (extras.containsKey("CONTEXTUAL_FEEDBACK")) {
            // SCREENSHOT defaults to true, so a contextual start without that key still captures a
            // screenshot.
            if (extras.getBoolean("SCREENSHOT", true)) {
                DaggerInjector.get().getScreenshotHelper().takeScreenshotImpl(this);
            } else {
                showPreview(false);
                attachScreenshotToggleFragment.setVisibility(View.GONE);
            }

            if (extras.containsKey("TITLE")) {
                setTitle(extras.getString("TITLE"));
            }

            if (extras.containsKey("TAGS")) {
                feedback.addTags(extras.getStringArray("TAGS"));
            }
        }
    }

    /**
     * Discards the feedback when user hits 'Back' button.
     */
    @Override
    public void onBackPressed() {
        feedback.clear();
        super.onBackPressed();
    }

    @Override
    void sendReport() {
        // Trimming makes text that is only whitespace count as empty.
        boolean isFeedbackTextEmpty = TextUtils.isEmpty(feedback.getFeedback().trim());
        if (isFeedbackTextEmpty) {
            Toast.makeText(FeedbackActivity.this, R.string.applause_feedback_toast_no_message,
                           Toast.LENGTH_LONG).show();
            return;
        }

        // A rating of 0 means no star is selected, the rating bar's empty state.
        if (feedback.getRating() == 0) {
            Toast.makeText(FeedbackActivity.this, R.string.applause_feedback_toast_no_rating,
                           Toast.LENGTH_LONG).show();
            return;
        }

        // The preview's visibility, switched through showPreview, decides whether the attachment
        // goes with the report.
        feedback.setIncludeAttachment(previewFragment.getVisibility() == View.VISIBLE);

        // The session gets the result of clone(), not the shared model, which is cleared next.
        DaggerInjector.get().getSession().put((FeedbackModel) feedback.clone());
        Log.e(TAG, "session dispatched");
        feedback.clear();
        finish();
    }

    @Override
    public void showPreview(boolean show) {
        previewFragment.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void screenShotTaken(String imageFilePath) {
        ImageAttachmentModel screenshot = new ImageAttachmentModel(imageFilePath);

        // Earlier attachments are removed, so the feedback holds only the newest screenshot.
        feedback.clearAttachments();
        feedback.addAttachment(screenshot);
    }
}
