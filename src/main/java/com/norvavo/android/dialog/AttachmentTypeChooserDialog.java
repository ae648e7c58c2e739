/*
 * Fragment dialog that lets the user pick an attachment source: screenshot, gallery, camera or
 * video. Each source button is shown only when AttachmentType reports that type as supported. A
 * click dismisses the dialog, then calls the matching method on the AddAttachmentOperations built
 * for the host activity in onAttach. The window drops its title and gets a transparent background,
 * so only the inflated layout shows.
 */
package com.norvavo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvavo.android.R;
import com.norvavo.android.report.AttachmentType;
import com.norvavo.android.ui.operations.AddAttachmentOperations;
import com.norvavo.android.ui.operations.AddAttachmentOperationsImpl;

public class AttachmentTypeChooserDialog extends DialogFragment implements View.OnClickListener {

  Button screenshotButton;
  Button galleryButton;
  Button cameraButton;
  Button videoButton;
  TextView videoNoticeTextView;
  Button negativeButton;

  AddAttachmentOperations operations;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Android requires requestFeature before the window content is set, so it runs right after the
    // dialog is created.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  /**
   * Operations are bound to the attaching activity, so onClick depends on onAttach having run
   * first.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    operations = new AddAttachmentOperationsImpl(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.applause_dialog_type_chooser, container, false);

    screenshotButton = (Button) v.findViewById(R.id.applause_report_add_screenshot);
    screenshotButton.setOnClickListener(this);
    screenshotButton.setVisibility(AttachmentType.isSupported(AttachmentType.SCREENSHOT)
        ? View.VISIBLE : View.GONE);

    galleryButton = (Button) v.findViewById(R.id.applause_report_add_from_gallery);
    galleryButton.setOnClickListener(this);
    galleryButton.setVisibility(AttachmentType.isSupported(AttachmentType.GALLERY)
        ? View.VISIBLE : View.GONE);

    cameraButton = (Button) v.findViewById(R.id.applause_report_add_from_camera);
    cameraButton.setOnClickListener(this);
    cameraButton.setVisibility(AttachmentType.isSupported(AttachmentType.CAMERA)
        ? View.VISIBLE : View.GONE);

    videoButton = (Button) v.findViewById(R.id.applause_report_take_video);
    videoButton.setOnClickListener(this);
    videoButton.setVisibility(AttachmentType.isSupported(AttachmentType.VIDEO)
        ? View.VISIBLE : View.GONE);

    // The notice follows video support, so it hides together with the video button.
    videoNoticeTextView = (TextView) v.findViewById(R.id.applause_report_take_video_notice);
    videoNoticeTextView.setVisibility(AttachmentType.isSupported(AttachmentType.VIDEO)
        ? View.VISIBLE : View.GONE);

    negativeButton = (Button) v.findViewById(R.id.applause_generic_dialog_negative_btn);
    negativeButton.setOnClickListener(this);

    // Allows back press or an outside touch to cancel the dialog.
    setCancelable(true);

    return v;
  }

  /**
   * Dismisses before dispatching, so every button closes the dialog. A click from an id not listed
   * below only dismisses.
   */
  @Override
  public void onClick(View v) {
    dismiss();

    if (v.getId() == R.id.applause_generic_dialog_negative_btn) {
      // no-op button clicked
      return;
    }

    if (v.getId() == R.id.applause_report_add_screenshot) {
      operations.takeScreenshot();
    } else if (v.getId() == R.id.applause_report_add_from_camera) {
      operations.takePhoto();
    } else if (v.getId() == R.id.applause_report_add_from_gallery) {
      operations.addFromGallery();
    } else if (v.getId() == R.id.applause_report_take_video) {
      operations.takeVideo();
    }
  }
}
