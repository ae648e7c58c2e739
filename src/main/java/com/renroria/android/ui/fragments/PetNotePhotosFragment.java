/*
 * Manages up to four photo attachments on a pet note: it shows them in a grid, adds new ones from
 * the camera or a picked image, and hands the edited note back to the target fragment when Done is
 * chosen. New photos flow from takePhoto or chooseExistingPhoto through onActivityResult into
 * saveAttachment, which appends to the note and calls loadPhotos to refresh the grid. The viewer
 * activity can return a changed note, which replaces the held one. The note and the pending camera
 * URI survive recreation through the saved instance state.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.CameraActivity;
import com.renroria.android.ui.activities.PetNotePhotoViewerActivity;
import com.renroria.android.ui.adapters.PetNoteAttachmentAdapter;
import com.renroria.android.utils.FileUtil;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.PermissionUtils;
import com.renroria.android.utils.PictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PetNotePhotosFragment extends BaseFragment {
  /**
   * Checked against the count of non-deleted attachments: with 4 already present, both add paths
   * show an error and stop.
   */
  private int photoLimit = 4;
  private PetNoteAttachmentAdapter listAdapter;

  @InjectView(R.id.photo_grid)
  protected GridView photosGrid;

  @InjectView(R.id.take_photo_button)
  protected Button takePhotoButton;

  @InjectView(R.id.choose_existing_button)
  protected Button chooseExistingButton;

  private UserPetNote petNote;
  /**
   * Set before the camera starts so the result handler knows which file to attach, and cleared
   * after any camera or gallery outcome.
   */
  private Uri pictureUri;

  public static PetNotePhotosFragment newInstance(UserPetNote petNote) {
    PetNotePhotosFragment fragment = new PetNotePhotosFragment();

    Bundle bundle = new Bundle();
    bundle.putParcelable("com.renroria.android.petNote", petNote);
    fragment.setArguments(bundle);

    return fragment;
  }

  public UserPetNote getPetNote() {
    return petNote;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      petNote = getArguments().getParcelable("com.renroria.android.petNote");
    }

    // Saved state is read after the arguments, so a recreated fragment keeps the edits made since
    // it was created rather than the original note.
    if (savedInstanceState != null) {
      petNote = savedInstanceState.getParcelable("com.renroria.android.petNote");
      pictureUri = savedInstanceState.getParcelable("com.renroria.android.pictureUri");
    }

    Analytics.viewScreen("vvAttachments", "ViewAttachement");
    Analytics.trackScreen(getActivity(), "vvAttachments", "ViewAttachement");

    setHasOptionsMenu(true);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("com.renroria.android.petNote", petNote);
    outState.putParcelable("com.renroria.android.pictureUri", pictureUri);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Keyboard.dismiss(getView());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_done, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Done passes the note straight to the target fragment's onActivityResult with request code 0
    // and then goes back; this requires a target fragment to have been set.
    if (item.getItemId() == R.id.action_done) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("com.renroria.android.petNote", petNote);
      getTargetFragment().onActivityResult(0, Activity.RESULT_OK, returnIntent);

      getActivity().onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  private boolean hasCameraHardware() {
    return getActivity().getPackageManager().hasSystemFeature(
            PackageManager.FEATURE_CAMERA);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // loadPhotos reads the note without a null check, so it needs the note from the arguments or
    // saved state by this point.
    loadPhotos();

    // the buttons exist once the view does
    if(!hasCameraHardware()) {
      takePhotoButton.setVisibility(View.GONE);
    }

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
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  private void loadPhotos() {
    // The list is copied so the adapter holds its own list rather than the note's.
    List<PetNoteAttachment> attachments = new ArrayList<>(petNote.getNonDeletedAttachments());

    // The adapter and click listener are set up on the first call; later calls swap the adapter's
    // contents in place so the grid keeps its adapter.
    if(listAdapter == null) {
      listAdapter = new PetNoteAttachmentAdapter(getActivity(), attachments);

      photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          viewImage(position);
        }
      });

      photosGrid.setAdapter(listAdapter);
    } else {
      listAdapter.clear();
      listAdapter.addAll(attachments);
      listAdapter.notifyDataSetChanged();
    }
  }

  private void viewImage(int position) {
    if(petNote == null || getActivity() == null)
      return;

    Intent intent = new Intent(getActivity(), PetNotePhotoViewerActivity.class);

    Bundle bundle = new Bundle();
    // The tapped grid position is sent as the start index, alongside the whole note and its image
    // URLs; the viewer's result arrives under request code 1011.
    bundle.putInt("com.renroria.android.petNoteAttachment", position);
    bundle.putParcelable("com.renroria.android.petNote", petNote);
    bundle.putBoolean("show_delete", true);

    bundle.putParcelableArrayList("com.renroria.android.images", new ArrayList<>(petNote.getImageUrls()));

    intent.putExtras(bundle);

    startActivityForResult(intent, 1011);
  }

  private boolean validatePhotoLimit() {
    if(petNote == null)
      return false;

    List<PetNoteAttachment> attachments = petNote.getNonDeletedAttachments();

    // A null note or a count at the limit blocks adding; a null list counts as room left.
    if(attachments != null && attachments.size() >= photoLimit) {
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

  private void takePhoto() {
    if (!validatePhotoLimit())
      return;

    // Nothing launches unless camera permission is already granted; the output file is chosen and
    // its URI remembered before the camera activity starts with request code 1888.
    if (PermissionUtils.checkCameraPermissions(getActivity(), 0)) {
      File photoFile = PictureUtil.getOutputMediaFile(getContext(), 1);
      setPictureUri(PictureUtil.getOutputMediaFileUri(getContext(), photoFile));
      Intent photoIntent = new Intent(getActivity(), CameraActivity.class)
              .putExtra("com.renroria.android.toFile", photoFile);
      startActivityForResult(photoIntent, 1888);
    }
  }

  private void chooseExistingPhoto() {
    if (!validatePhotoLimit())
      return;

    if (PermissionUtils.checkStoragePermissions(getActivity(), 0)) {
      PictureUtil.refreshMedia(getContext());
      // A gallery pick arrives in the result data, so no camera URI should linger.
      setPictureUri(null);

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1999);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Camera success attaches the remembered file, and cancelling either source only clears the
    // URI. A gallery pick with data is checked for type, and a viewer result replaces the note.
    if (requestCode == 1888 && resultCode == Activity.RESULT_OK) { // camera result
      if (getPictureUri() != null) {
        saveAttachment(getPictureUri());
      }

      setPictureUri(null);
    } else if ((requestCode == 1888 && resultCode == Activity.RESULT_CANCELED) ||
            (requestCode == 1999 && resultCode == Activity.RESULT_CANCELED)) {
      setPictureUri(null);
    } else if (requestCode == 1999 && data != null && data.getData() != null) { // existing photo result
      Uri uri = data.getData();

      if(uri != null) {

        ContentResolver cR = getContext().getContentResolver();
        String mimeType = cR.getType(uri);

        // Any MIME type containing image, such as image/jpeg, is accepted; the content is resolved
        // to a file so saveAttachment can work on a file path.
        if(mimeType != null && mimeType.contains("image")) {
          final File file = FileUtil.getFile(getActivity(), uri);
          saveAttachment(Uri.fromFile(file));
        } else {
          Toast.makeText(getContext(), "The file type you selected is not supported.", Toast.LENGTH_LONG).show();
        }
      }
    } else if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
      petNote = data.getParcelableExtra("com.renroria.android.petNote");
      loadPhotos();
    }
  }

  private void saveAttachment(Uri photoUri) {
    if(photoUri != null && getActivity() != null && petNote != null) {
      // The file at the URI's path is passed to rotateAndScaleImage with 1024 before the
      // attachment, which has only a local URI, is appended to the note and the grid reloaded.
      File imageToRotate = new File(photoUri.getPath());
      PictureUtil.rotateAndScaleImage(imageToRotate, 1024);

      PetNoteAttachment petNoteAttachment = new PetNoteAttachment();
      petNoteAttachment.setLocalUri(photoUri);
      petNote.getAttachments().add(petNoteAttachment);

      loadPhotos();
    }
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_pet_photos;
  }

  public interface OnPetPhotosFragmentInteractionListener {
    void onPetPhotosFragmentInteraction(Uri uri);
  }
}
