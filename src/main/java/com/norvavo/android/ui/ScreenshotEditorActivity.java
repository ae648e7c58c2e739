/*
 * Shows one attachment full screen. Videos play in a VideoView with media controls; images are
 * drawn on through an overlay layout in edit mode, or shown read-only from the original file. The
 * launch extras carry the attachment and the edit and delete flags. Leaving an edited image
 * through back or the save action stores the overlay path on the attachment, compresses the
 * overlay bitmap on the image executor and returns the attachment as a save-overlay result. The
 * delete action, once confirmed, returns the attachment as a delete result and finishes. The video
 * position is kept across recreation in the instance state bundle.
 */
package com.norvavo.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvavo.android.R;
import com.norvavo.android.dialog.DeleteScreenshotDialog;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.report.BitmapCompressor;
import com.norvavo.android.ui.operations.AddAttachmentOperationsImpl;
import com.norvavo.android.ui.overlay.OverlayLayout;
import com.norvavo.android.ui.util.LocalAsyncImageLoader;
import com.norvavo.android.util.Files;
import com.norvavo.android.util.bitmap.BitmapUtils;

import javax.inject.Inject;

import java.io.File;

public class ScreenshotEditorActivity extends Activity implements OverlayLayout.UiOperations {

    public static final String BUNDLE_SEEK = "seek";
    public static final String EDIT = "edit";
    public static final String DELETE = "delete";

    /**
     * Only the view matching the attachment type and mode is created and the others stay null,
     * which is why the lifecycle methods check type and mode before touching them.
     */
    OverlayLayout overlayLayout;
    VideoView videoView;
    ImageView screenshotImageView;

    ImageAttachmentModel attachment;

    @Inject
    LocalAsyncImageLoader imageLoader;

    /**
     * Callback for read-only image mode; it puts the loaded original into the image view.
     */
    LocalAsyncImageLoader.LoadNotify loadNotify = new LocalAsyncImageLoader.LoadNotify() {
        @Override
        public void onImageLoaded(Bitmap bitmap, String filePath) {
            screenshotImageView.setImageBitmap(bitmap);
        }
    };

    @Inject
    BitmapUtils bitmapUtils;

    @Inject
    NavigationCenter navigationCenter;

    public static final String EXTRA_ATTACHMENT = "report_item";

    ActionBar actionBar;

    /**
     * Both flags come from the launch intent; canDelete only decides whether the discard item
     * stays in the menu.
     */
    boolean inEditMode;

    boolean canDelete;

    /**
     * Builds the launch intent for the class that the activity wrapper resolves for this context;
     * SINGLE_TOP reuses an editor already on top.
     */
    public static Intent getStartIntent(Context context, ImageAttachmentModel screenshot, boolean edit, boolean delete) {
        Intent intent = new Intent(context, ActivityWrapper.getScreenshotEditorActivityClass(context));
        intent.putExtra(EXTRA_ATTACHMENT, screenshot);
        intent.putExtra(DELETE, delete);
        intent.putExtra(EDIT, edit);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    protected static void startActivity(Context context, ImageAttachmentModel screenshot, boolean edit, boolean delete) {
        Intent intent = getStartIntent(context, screenshot, edit, delete);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // When the manifest entry is missing, the launch is only logged and toasted, and the
            // caller gets no exception.
            String errorMessage = String.format("Activity %s not found in AndroidManifest.xml - did you forget to add it?", ScreenshotEditorActivity.class.getSimpleName());
            LibLog.d("Applause", errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window uses it; the fullscreen flag below
        // hides the status bar.
        setTheme(R.style.applause_editor_theme);
        super.onCreate(savedInstanceState);
        if (!DaggerInjector.isReady()) {
            finish();
            return;
        }
        DaggerInjector.get().inject(this);

        actionBar = getActionBar();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attachment = getIntent().getParcelableExtra(EXTRA_ATTACHMENT);
        // Both default to true, so an intent without these flags opens in edit mode with delete
        // allowed.
        inEditMode = getIntent().getBooleanExtra(EDIT, true);
        canDelete = getIntent().getBooleanExtra(DELETE, true);
        if (attachment.getType() == ImageAttachmentModel.Type.VIDEO) {
            createVideoEditor();
        }
        else {
            createImageEditor();
        }
    }

    private void createImageEditor() {
        setTitle(R.string.applause_edit_screenshot);
        if (inEditMode) {
            overlayLayout = new OverlayLayout(this);
            overlayLayout.setUiOperations(this);
            // The screenshot file is the base and the overlay file the drawing layer; loading
            // starts in onResume and stops in onPause.
            overlayLayout.setBitmaps(attachment.getScreenshotFile(), attachment.getOverlayFile());
            setContentView(overlayLayout.getContentView());
        }
        else {
            screenshotImageView = new ImageView(this);
            imageLoader.loadOriginal(attachment.getScreenshotFile(), loadNotify);
            setContentView(screenshotImageView);

        }
        // The requested orientation is whatever bitmapUtils derives from the screenshot file; the
        // video editor never sets one.
        setOrientation(attachment);
    }

    private void createVideoEditor() {
        this.setTitle(R.string.applause_edit_video);
        setContentView(R.layout.applause_video_player);
        videoView = (VideoView) findViewById(R.id.applause_video_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.setVideoURI(Uri.fromFile(attachment.getScreenshotFile()));
    }

    private void setOrientation(ImageAttachmentModel screenshot) {
        setRequestedOrientation(bitmapUtils.getBitmapRotation(screenshot.getScreenshotFile()));
    }

    @Override
    public void onBackPressed() {
        // Only an image in edit mode has an overlay to save; for a video or a read-only image,
        // back leaves without setting a result here.
        if (attachment.getType() == ImageAttachmentModel.Type.IMAGE && inEditMode) {
            saveOverlay();
        }

        super.onBackPressed();
    }

    void saveOverlay() {
        // A null overlay bitmap returns early, so no overlay file is created and no result is set.
        Bitmap overlayBitmap = overlayLayout.getOverlayBitmap();
        if (overlayBitmap == null) {
            return;
        }
        // The path is set on the attachment before the compressor runs, so the returned attachment
        // already points at a file that may still be being written on the executor thread.
        File overlayFile = Files.createOverlayFile(attachment.getScreenshotPath());
        //ATTACHMENT OVERWRITTEN
        attachment.setOverlayPath(overlayFile.getAbsolutePath());
        //CREATE OVERLAY IN NEW THREAD
        BitmapCompressor compressor = new BitmapCompressor(overlayBitmap, overlayFile);
        DaggerInjector.get().getImageExecutor().execute(compressor);
        //PASS INTENT TO ADD ACTIVITY
        Intent data = new Intent(AddAttachmentOperationsImpl.ACTION_SAVE_OVERLAY);
        data.putExtra(AddAttachmentOperationsImpl.EXTRA_ATTACHMENT, attachment);
        // saveOverlay runs from onBackPressed before super, so this result is in place when the
        // activity finishes.
        setResult(RESULT_OK, data);
    }

    void deleteScreenshot() {
        // The result carries the delete action and the attachment; the receiving operations class
        // decides what to remove.
        Intent data = new Intent(AddAttachmentOperationsImpl.ACTION_DELETE_ATTACHMENT);
        data.putExtra(AddAttachmentOperationsImpl.EXTRA_ATTACHMENT, attachment);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts overlay bitmap loading for edited images and resumes playback for videos;
        // read-only images are loaded once, in onCreate.
        switch (attachment.getType()) {
            case IMAGE:
                if (inEditMode) {
                    overlayLayout.startLoadingBitmaps();
                }
                break;
            case VIDEO:
                videoView.start();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.applause_editor_menu, menu);
        if (!canDelete) {
            menu.removeItem(R.id.applause_editor_discard_action);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.applause_editor_discard_action) {
            showDialog(DELETE_DIALOG_ID, new Bundle());
            return true;
        }
        if (item.getItemId() == R.id.applause_editor_save_action) {
            // Save reuses back handling, so the overlay is saved and the screen closes by the same
            // path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (attachment.getType() == ImageAttachmentModel.Type.IMAGE && inEditMode) {
            overlayLayout.stopLoadingBitmaps();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private static final int DELETE_DIALOG_ID = 1337;

    /**
     * Every dialog is cast to the delete dialog, which matches onCreateDialog building that dialog
     * for any id. Confirming dismisses the dialog before deleteScreenshot sets the result and
     * finishes.
     */
    @Override
    protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        final DeleteScreenshotDialog deleteScreenshotDialog = (DeleteScreenshotDialog) dialog;
        deleteScreenshotDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteScreenshotDialog.dismiss();
                deleteScreenshot();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        return new DeleteScreenshotDialog(this);
    }

    /****
     * StateSaving implementation
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a video has a position to keep; onRestoreInstanceState seeks back to it after
        // recreation, before onResume starts playback again.
        super.onSaveInstanceState(outState);
        if (attachment.getType() == ImageAttachmentModel.Type.VIDEO) {
            outState.putInt(BUNDLE_SEEK, videoView.getCurrentPosition());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (attachment.getType() == ImageAttachmentModel.Type.VIDEO) {
            videoView.seekTo(savedInstanceState.getInt(BUNDLE_SEEK));
        }
    }

    @Override
    public void toggleActionBar() {
        // Called by the overlay layout through UiOperations to show or hide the action bar.
        if (actionBar.isShowing()) {
            actionBar.hide();
        }
        else {
            actionBar.show();
        }
    }
}
