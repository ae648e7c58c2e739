/*
 * Base screen for a grid of attachments, which subclasses back with their own storage through the
 * abstract methods. Each way of adding a file first checks the subclass's photo limit and then a
 * runtime permission. A permission granted later arrives as a bus event, which retries the action
 * that matches its request code. Results come back in onActivityResult and become local files,
 * resized unless they are PDFs; each file is wrapped in a new attachment from the subclass, and
 * the grid is then reloaded from getImageUrls. The bus listener is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.otto.BusProvider;
import com.renroria.android.otto.events.OnPermissionRequestEvent;
import com.renroria.android.ui.activities.CameraActivity;
import com.renroria.android.ui.adapters.ImageAdapter;
import com.renroria.android.utils.FileUtil;
import com.renroria.android.utils.PermissionUtils;
import com.renroria.android.utils.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class EditPhotosFragment extends BaseFragment {

    /**
     * Passed to PictureUtil.rotateAndScaleImage for every attached file that is not a PDF.
     */
    private static final int MAX_PHOTO_WIDTH = 1024;

    /**
     * Camera target uri, stored before the camera starts and cleared on every camera result and on
     * a cancelled image pick.
     */
    private Uri pictureUri;
    private ImageAdapter listAdapter;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    protected Object busEventListener;

    @InjectView(R.id.photo_grid)
    protected GridView photosGrid;

    @InjectView(R.id.take_photo_button)
    protected Button takePhotoButton;

    @InjectView(R.id.choose_existing_button)
    protected Button chooseExistingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvAttachments", "ViewAttachement");
        Analytics.trackScreen(getActivity(),"vvAttachments", "ViewAttachement");

        // Codes 19, 20 and 25 match the permission checks in takePhoto, chooseExistingPhoto and
        // choosePDF, so a grant resumes the action that asked for it; a denial does nothing.
        busEventListener = new Object() {
            @Subscribe
            public void onPermissionRequestEvent(OnPermissionRequestEvent event) {
                int request = event.requestCode;
                if (request == 19) {
                    if (event.granted) {
                        takePhoto();
                    }
                } else if (request == 20) {
                    if (event.granted) {
                        chooseExistingPhoto();
                    }
                } else if (request == 25) {
                    if (event.granted) {
                        choosePDF();
                    }
                }
            }
        };
        BusProvider.getInstance().register(busEventListener);
    }

    private boolean hasCameraHardware() {
        // this device has a camera
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadPhotos();

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        chooseExistingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseExistingPhoto();
            }
        });

        // Hides the camera option on devices that lack the camera feature.
        if (!hasCameraHardware()) {
            takePhotoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Subclasses supply the limit, the uris shown in the grid, lookup from a grid uri back to its
     * attachment, and creation and storage of new attachments.
     */
    protected abstract int getPhotoLimit();
    protected abstract List<Uri> getImageUrls();
    protected abstract Attachment getAttachmentByUrl(Uri url);
    protected abstract List<? extends Attachment> getAttachments();
    protected abstract Attachment newAttachment();
    protected abstract void addAttachment(Attachment attachment);

    protected void loadPhotos() {
        // A copy, so the adapter never holds the subclass's own list.
        List<Uri> imageUrls = new ArrayList<>(getImageUrls());
        if (listAdapter == null) {
            listAdapter = new ImageAdapter(getActivity(), imageUrls);

            photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Uri photoUri = listAdapter.getItem(position);
                    Attachment attachment = getAttachmentByUrl(photoUri);

                    viewImage(attachment);
                }
            });
            photosGrid.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.addAll(imageUrls);
            listAdapter.notifyDataSetChanged();
        }
    }

    protected abstract void viewImage(Attachment attachment);

    private boolean validatePhotoLimit() {
        List<Uri> imageUrls = getImageUrls();
        // A null list always leaves room; otherwise the count must be below the limit, so with a
        // limit of 5 a pick at size 4 is allowed and one at size 5 shows the error.
        if (imageUrls == null || (imageUrls != null && imageUrls.size() < getPhotoLimit())) {
            return true;
        }
        showError(R.string.ErrorPhotoLimitReached);
        return false;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    private void takePhoto() {
        if (!validatePhotoLimit()) {
            return;
        }
        if (!PermissionUtils.checkCameraPermissions(getActivity(), 19)) {
            return;
        }
        // The uri is stored before launching because the camera branch of onActivityResult
        // attaches this stored file and ignores the result intent.
        File outputFile = PictureUtil.getOutputMediaFile(getContext(), 1);
        Uri fileUri = PictureUtil.getOutputMediaFileUri(getContext(), outputFile);
        setPictureUri(fileUri);
        startActivityForResult(new Intent(getActivity(), CameraActivity.class).putExtra("com.renroria.android.toFile", outputFile), 1888);
    }

    private void chooseExistingPhoto() {
        if (!validatePhotoLimit()) {
            return;
        }
        if (!PermissionUtils.checkStoragePermissions(getActivity(), 20)) {
            return;
        }
        PictureUtil.refreshMedia(getContext());
        // Clears any stored camera uri, since the picker returns its own uri.
        setPictureUri(null);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1999);
    }

    private void choosePDF() {
        if (!validatePhotoLimit()) {
            return;
        }
        if (!PermissionUtils.checkStoragePermissions(getActivity(), 25)) {
            return;
        }
        PictureUtil.refreshMedia(getContext());
        setPictureUri(null);

        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose PDF"), 24);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful camera result attaches the stored file, and a cancelled camera or image
        // pick only clears the uri. An image pick is resolved to a local file before it is
        // attached, and a PDF pick is copied to a new local file first.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            if (getPictureUri() != null) {
                saveAttachment(getPictureUri());
            }
            setPictureUri(null);
        } else if ((requestCode == 1888 && resultCode == Activity.RESULT_CANCELED) ||
                (requestCode == 1999 && resultCode == Activity.RESULT_CANCELED)) {
            setPictureUri(null);
        } else if (requestCode == 1999 && data != null && data.getData() != null) {
            Uri imagePath = data.getData();
            if (imagePath != null) {
                String type = getContext().getContentResolver().getType(imagePath);
                // The resolved MIME type must contain "image": image/jpeg passes, while a null or
                // other type shows the unsupported-file toast.
                if (type != null && type.contains("image")) {
                    saveAttachment(Uri.fromFile(FileUtil.getFile(getActivity(), imagePath)));
                } else {
                    Toast.makeText(getContext(), "The file type you selected is not supported.", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 24 && data != null && data.getData() != null) {
            Uri path = data.getData();
            if (path != null) {
                File outputFile = FileUtil.getOutputPdfFile(getContext());

                //  Copy the picked PDF into a local file before attaching it
                try {
                    // If the stream cannot be opened, the stack trace is printed and nothing is
                    // attached.
                    FileUtil.copy(getContext().getContentResolver().openInputStream(path), outputFile);
                    saveAttachment(Uri.fromFile(outputFile), "application/pdf");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveAttachment(Uri localUri) {
        saveAttachment(localUri, "image/*");
    }

    /**
     * Does nothing without a uri or host activity. Otherwise the file is processed at its local
     * path, then a new subclass attachment gets the uri, is stored through addAttachment, and the
     * grid is reloaded to show it.
     */
    private void saveAttachment(Uri localUri, String fileType) {
        if (localUri == null || getActivity() == null) {
            return;
        }

        File tempFile = new File(localUri.getPath());

        if (!fileType.equals("application/pdf")) {
            PictureUtil.rotateAndScaleImage(tempFile, MAX_PHOTO_WIDTH);
        }

        Attachment attachment = newAttachment();
        attachment.setLocalUri(localUri);

        addAttachment(attachment);
        loadPhotos();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_photos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        BusProvider.getInstance().unregister(busEventListener);
    }
}
