/*
 * Lets a user attach photos or PDFs, up to a limit, to a record whose attachment list is owned by
 * a subclass through newAttachment, addAttachment, getAttachments and viewAttachment. Each button
 * action checks the limit and then a permission; when a permission must be requested, the bus
 * listener re-runs the same action once the grant arrives. The captured or picked content returns
 * through onActivityResult and is turned into a local file, and images are rotated and scaled.
 * saveAttachment then hands a new Attachment to the subclass and refills the grid adapter.
 * pictureUri carries the camera target across the external activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.otto.BusProvider;
import com.renroria.android.otto.events.OnPermissionRequestEvent;
import com.renroria.android.ui.activities.CameraActivity;
import com.renroria.android.ui.adapters.AttachmentAdapter;
import com.renroria.android.utils.FileUtil;
import com.renroria.android.utils.PermissionUtils;
import com.renroria.android.utils.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public abstract class EditAttachmentsFragment extends BaseFragment {
    /**
     * Width bound passed to the image rotate-and-scale step in saveAttachment; PDFs skip that
     * step.
     */
    private static final int MAX_PHOTO_WIDTH = 1024;

    @InjectView(R.id.photo_grid)
    protected GridView attachmentsView;

    @InjectView(R.id.take_photo_button)
    protected Button takePhotoButton;

    @InjectView(R.id.choose_existing_button)
    protected Button chooseExistingButton;

    @InjectView(R.id.attachFileButton)
    protected Button attachFileButton;

    /**
     * Camera target location, set just before the camera starts. It is cleared when the camera
     * returns, when a gallery pick is cancelled, and whenever a gallery or PDF pick starts.
     */
    private Uri pictureUri;

    /**
     * Last content Uri returned by the gallery or PDF picker; it is only read inside
     * onActivityResult.
     */
    private Uri fileUri;

    /**
     * Read through getPhotoLimit and checked by all three pick actions, so PDFs count toward it as
     * well as photos.
     */
    private int attachmentLimit = 4;
    /**
     * Created on the first loadAttachments call and reused by every later call.
     */
    private AttachmentAdapter attachmentAdapter;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    protected Object busEventListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Analytics.viewScreen("vvAttachments", "ViewAttachement");
        Analytics.trackScreen(getActivity(),"vvAttachments","ViewAttachement");

        // Permission results arrive on the bus rather than directly here. A grant re-runs the
        // action that asked for it, which starts over from the limit check, and a denial does
        // nothing.
        busEventListener = new Object() {
            @Subscribe
            public void onPermissionRequestEvent(OnPermissionRequestEvent event) {
                // 19: camera, 20: photo storage, 25: PDF storage
                if (event.requestCode == 19) {
                    if (event.granted) {
                        takePhoto();
                    }
                } else if (event.requestCode == 20) {
                    if (event.granted) {
                        chooseExistingPhoto();
                    }

                } else if (event.requestCode == 25) {
                    if (event.granted) {
                        choosePDF();
                    }
                }
            }
        };
        // Stays registered from onCreate until onDestroy, across any recreation of the view.
        BusProvider.getInstance().register(busEventListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses attachmentsView, so the views must already be bound at this point.
        loadAttachments();

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        chooseExistingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseExistingPhoto();
            }
        });

        attachFileButton.setVisibility(View.VISIBLE);
        attachFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePDF();
            }
        });

        // Devices that report no camera feature get no take-photo button.
        if (!hasCameraHardware()) {
            takePhotoButton.setVisibility(View.GONE);
        }
    }

    private boolean hasCameraHardware() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    protected int getPhotoLimit() {
        return attachmentLimit;
    }

    protected abstract Attachment newAttachment();

    protected abstract void addAttachment(Attachment attachment);
    protected abstract List<? extends Attachment> getAttachments();

    protected abstract void viewAttachment(Attachment attachment);

    /**
     * The first call builds the grid adapter from getAttachments and wires the delete and click
     * handlers. Later calls clear and refill that same adapter, which is how saves and deletions
     * refresh the grid.
     */
    protected void loadAttachments() {
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(getActivity(), getAttachments(), 0,75);
            attachmentAdapter.setOnDeleteAttachmentListener(new AttachmentAdapter.OnDeleteAttachmentListener() {
                public void onDelete(Attachment attachment) {
                    // Deletion only sets the attachment's flag; the grid is then rebuilt from
                    // whatever getAttachments returns after that change.
                    attachment.setDeleted(true);
                    attachmentAdapter.clear();
                    attachmentAdapter.addAll(getAttachments());
                    attachmentAdapter.notifyDataSetChanged();
                }
            });
            attachmentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Opening an attachment is left to the subclass through viewAttachment.
                    Attachment attachment = attachmentAdapter.getItem(position);
                    viewAttachment(attachment);
                }
            });

            attachmentsView.setAdapter(attachmentAdapter);
        } else {
            attachmentAdapter.clear();
            attachmentAdapter.addAll(getAttachments());
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows an error and returns false once the list is at or above the limit. For example, with
     * the default limit of 4 and four attachments already present, a fifth pick is refused. A null
     * list counts as under the limit.
     */
    private boolean validatePhotoLimit() {
        List<? extends Attachment> attachments = getAttachments();
        if (attachments != null && attachments.size() >= getPhotoLimit()) {
            showError(R.string.ErrorPhotoLimitReached);
            return false;
        }

        return true;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    /**
     * Checks the limit and then the camera permission (request 19). The target file is created
     * first and its Uri kept in pictureUri, because the 1888 result is read from pictureUri rather
     * than from the returned Intent.
     */
    private void takePhoto() {
        if (validatePhotoLimit()) {
            if (PermissionUtils.checkCameraPermissions(getActivity(), 19)) {
                File photoFile = PictureUtil.getOutputMediaFile(getContext(), 1);

                setPictureUri(PictureUtil.getOutputMediaFileUri(getContext(), photoFile));
                startActivityForResult(
                        new Intent(getActivity(), CameraActivity.class).putExtra("com.renroria.android.toFile", photoFile), 1888);
            }
        }
    }

    /**
     * Opens a chooser limited to JPEG and PNG through EXTRA_MIME_TYPES. pictureUri is cleared
     * because this result comes back in the Intent data under 1999.
     */
    private void chooseExistingPhoto() {
        if (validatePhotoLimit()) {
            if (PermissionUtils.checkStoragePermissions(getActivity(), 20)) {
                PictureUtil.refreshMedia(getContext());
                setPictureUri(null);
                String[] mimeTypes = {"image/jpeg", "image/png"};
                Intent in = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                Intent intent = Intent.createChooser(in, "Select Picture");
                startActivityForResult(intent,
                        1999);
            }
        }
    }

    /**
     * Same flow as chooseExistingPhoto but for PDFs, using storage permission request 25 and
     * result code 24.
     */
    private void choosePDF() {
        if (validatePhotoLimit()) {
            if (PermissionUtils.checkStoragePermissions(getActivity(), 25)) {
                PictureUtil.refreshMedia(getContext());
                setPictureUri(null);
                String[] mimeTypes = { "application/pdf"};
                Intent in = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("application/pdf")
                        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                Intent intent = Intent.createChooser(in, "Choose PDF");
                startActivityForResult(intent,
                        24);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1888: camera capture, 1999: existing image, 24: PDF file
        if ((requestCode == 1888) && resultCode == Activity.RESULT_OK) {
            if (getPictureUri() != null) {
                saveAttachment(getPictureUri(), requestCode);
            }
            setPictureUri(null);
        } else if ((requestCode == 1888) && resultCode == Activity.RESULT_CANCELED) {
            setPictureUri(null);
        } else if ((requestCode == 1999) && resultCode == Activity.RESULT_CANCELED) {
            setPictureUri(null);
        } else if (((requestCode == 1999) || (requestCode == 24)) && data != null && data.getData() != null) {
            fileUri = data.getData();

            if (fileUri != null) {
                String mimeType = this.getContext().getContentResolver().getType(fileUri);
                if (mimeType == null){
                    if(requestCode == (1999)) { mimeType = "image/*"; }
                    else { mimeType = "application/pdf"; }
                }
                // Any type containing "image" is resolved through FileUtil.getFile to a local file
                // Uri. For example, "image/png" matches here, while a picked "text/plain" falls
                // through to the unsupported-type toast.
                if (mimeType.contains("image")) {
                    saveAttachment(Uri.fromFile(FileUtil.getFile(getActivity(), fileUri)), mimeType);
                }
                else if (mimeType.equals("application/pdf")) {
                    // The PDF stream is copied into a fresh output file so that the attachment
                    // points at a local file Uri. If the stream cannot be opened, nothing is saved
                    // and a toast is shown.
                    File file = FileUtil.getOutputPdfFile(this.getContext());
                    try {
                        InputStream input = this.getContext().getContentResolver().openInputStream(fileUri);
                        FileUtil.copy(input, file);
                        saveAttachment(Uri.fromFile(file), mimeType);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "The file you selected could not be opened.", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), "The file type you selected is not supported.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Used for camera results. It resolves a MIME type for the Uri, falling back by request code,
     * then either copies a PDF into a new output file or resolves other content to a local file,
     * and forwards to the String overload.
     */
    private void saveAttachment(Uri uri, int requestCode) {
        String mimeType = getContext().getContentResolver().getType(uri);
        if (mimeType == null){
            if(requestCode == (1999)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = "image/" + extension;
            }
            else { mimeType = "application/pdf"; }
        }
        if (mimeType.equals("application/pdf")) {
            File file = FileUtil.getOutputPdfFile(getContext());
            try {
                InputStream input = this.getContext().getContentResolver().openInputStream(uri);
                FileUtil.copy(input, file);
                saveAttachment(Uri.fromFile(file), mimeType);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            saveAttachment(Uri.fromFile(FileUtil.getFile(getActivity(), uri)), mimeType);
        }
    }

   /**
    * Final step for every source. It returns without effect if the Uri is null or the fragment is
    * detached, and rotates and scales non-PDF files to MAX_PHOTO_WIDTH. It then wraps the Uri and
    * type in a subclass Attachment, adds it and refreshes the grid.
    */
   private void saveAttachment(Uri uri, String mimeType) {
        if (uri == null || getActivity() == null) {
            return;
        }
        // uri.getPath names a file here because every caller passes a Uri built with Uri.fromFile.
        File file = new File(uri.getPath());
       if (!mimeType.equals("application/pdf")) {
           PictureUtil.rotateAndScaleImage(file, MAX_PHOTO_WIDTH);
       }
        Attachment attachment = newAttachment();
        attachment.setLocalUri(uri);
        attachment.setType(mimeType);
        addAttachment(attachment);
        loadAttachments();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_photos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener that onCreate registered.
        BusProvider.getInstance().unregister(busEventListener);
    }
}
