/*
 * Starts the ways an attachment can be added to a bug report (gallery pick, camera photo, screen
 * recording, or a screenshot on the next shake) and handles what those activities return. Each
 * launch uses its own request code, and the hosting activity must pass its results to
 * processResult. That method routes them by request code to a gallery or camera import, to
 * starting a recording, or to updating or removing an image attachment after editing.
 */
package com.norvavo.android.ui.operations;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.dialog.AttachmentTypeChooserDialog;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.AbstractAttachmentModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.report.GalleryImporter;
import com.norvavo.android.report.video.RecordingSession;
import com.norvavo.android.ui.controller.ActivityController;
import com.norvavo.android.ui.controller.DialogController;

/**
 * Default implementation for AddAttachmentOperations interface.
 */
public class AddAttachmentOperationsImpl implements AddAttachmentOperations {
    public final static String TAG = "AddAttachmentOperationsImpl";
    static final int GET_GALLERY_REQUEST_CODE = 4134;
    static final int GET_CAMERA_REQUEST_CODE = 8268;
    static final int SCREEN_CAPTURE_REQUEST_CODE = 16536;
    /**
     * Action names and extra key carried by the image editor's result intent; the TAG prefix keeps
     * them apart from other actions.
     */
    public final static String ACTION_DELETE_ATTACHMENT = TAG + "/ACTION_DELETE_ATTACHMENT";
    public final static String ACTION_SAVE_OVERLAY = TAG + "/ACTION_SAVE_OVERLAY";
    public final static String EXTRA_ATTACHMENT = TAG + "/EXTRA_ATTACHMENT";

    /**
     * Public, non-final controllers through which dialogs are shown and activities launched, so
     * they can be replaced.
     */
    public DialogController dialogController = new DialogController();
    public ActivityController activityController = new ActivityController();

    /**
     * Request code for the image editor, matched in processResult together with the action of the
     * returned intent.
     */
    static final int EDIT_IMAGE_REQUEST_CODE = 33072;

    private Activity activity;

    public AddAttachmentOperationsImpl(Activity activity) {
        this.activity = activity;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Opens an image picker; the picked image is imported in processResult.
     */
    @Override
    public void addFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.applause_select_picture));
        activityController.startActivityForResult(getActivity(), chooser, GET_GALLERY_REQUEST_CODE);
    }

    @Override
    public void takeScreenshot() {
        // No screenshot is taken here: the user is told to shake for the next one, and this
        // activity finishes.
        Toast.makeText(getActivity(), R.string.applause_shake_for_next_screenshot, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    @Override
    public void takeVideo() {
        // The screen-capture consent intent comes from the injected projection manager wrapper,
        // and its outcome comes back under SCREEN_CAPTURE_REQUEST_CODE.
        Intent captureIntent = DaggerInjector.get().getMediaProjectionManagerWrapper().createScreenCaptureIntent();
        activityController.startActivityForResult(getActivity(), captureIntent, SCREEN_CAPTURE_REQUEST_CODE);
    }

    @Override
    public void takePhoto() {
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told to write the photo to the import manager's current URI, and
        // processAddFromCamera later processes that same current file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, DaggerInjector.get().getCameraImportManager().getCurrentUri());

        // When no installed app can capture an image, nothing is launched and no message is shown.
        if (takePictureIntent.resolveActivity(DaggerInjector.get().getPackageManager()) != null) {
            activityController.startActivityForResult(getActivity(), takePictureIntent, GET_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onAddButtonClicked() {
        // if there is only one supported attachment type, simply launch the attachment generation flow
        int supportedAttachmentTypeCount = DaggerInjector.get().getSupportedAttachmentTypes().size();

        // With exactly one supported type the chooser is skipped and the screenshot flow starts;
        // any other count, zero included, shows the chooser.
        if (supportedAttachmentTypeCount == 1) {
            takeScreenshot();
        } else {
            showTypeChooserDialog();
        }
    }

    void showTypeChooserDialog() {
        AttachmentTypeChooserDialog dlg = new AttachmentTypeChooserDialog();
        dialogController.show(dlg, getFragmentManager());
    }

    private FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }

    public void processResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            processAddFromGallery(data);
        } else if (requestCode == GET_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            processAddFromCamera();
        } else if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            RecordingSession recSession = DaggerInjector.get().getRecordingSession();
            recSession.setResultCodeAndData(resultCode, data);

            if (recSession.startRecording()) {
                Toast.makeText(getActivity(), R.string.applause_video_recording_has_started, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), R.string.applause_video_recording_failed_to_start, Toast.LENGTH_LONG).show();
            }

            return;
        } else if (requestCode == EDIT_IMAGE_REQUEST_CODE && data != null) {
            String action = data.getAction();
            ImageAttachmentModel attachment = data.getParcelableExtra(EXTRA_ATTACHMENT);
            AbstractAttachmentModel bug = DaggerInjector.get().getBug();
            if (ACTION_DELETE_ATTACHMENT.equals(action)) {
                bug.removeAttachment(attachment);
            } else if (ACTION_SAVE_OVERLAY.equals(action)) {
                bug.updateAttachment(attachment);
            }
        }
    }

    void processAddFromGallery(Intent data) {
        Uri selectedImageUri = data.getData();
        // The picked image is imported on the image executor rather than on the calling thread.
        Runnable importer = new GalleryImporter(selectedImageUri);
        DaggerInjector.get().getImageExecutor().execute(importer);
    }

    void processAddFromCamera() {
        DaggerInjector.get().getCameraImportManager().processCurrentFile();
    }
}
