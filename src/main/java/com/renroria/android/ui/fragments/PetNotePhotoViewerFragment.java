/*
 * Displays one pet note attachment full size. The attachment comes from the arguments in onCreate.
 * The photo is loaded only once the view exists, because the injected image view is the load
 * target.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;

public class PetNotePhotoViewerFragment extends BaseFragment {
  private PetNoteAttachment petNoteAttachment;

  @InjectView(R.id.photo)
  protected ImageView photoView;

  public static PetNotePhotoViewerFragment newInstance(PetNoteAttachment attachment) {
    PetNotePhotoViewerFragment fragment = new PetNotePhotoViewerFragment();

    Bundle bundle = new Bundle();
    bundle.putParcelable("com.renroria.android.petNoteAttachment", attachment);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // Stays null if there are no arguments, in which case loadPhoto shows nothing.
      petNoteAttachment = getArguments().getParcelable("com.renroria.android.petNoteAttachment");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    loadPhoto();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  private void loadPhoto() {
    if(petNoteAttachment == null) {
      return;
    }

    // An attachment with a URL is fetched through the app's ImageDownloader, while one without is
    // loaded from its local URI with Picasso. Both scale the image to fit inside the view without
    // cropping and show the pet notes drawable if loading fails.
    if(petNoteAttachment.getUrl() != null) {
      ImageDownloader.with(getActivity())
              .load(petNoteAttachment.getUrl())
              .error(R.drawable.pet_notes)
              .fit()
              .centerInside()
              .into(photoView);
    } else {
      Picasso.with(getActivity())
              .load(petNoteAttachment.getLocalUri())
              .error(R.drawable.pet_notes)
              .fit()
              .centerInside()
              .into(photoView);
    }
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_pet_note_photo_viewer;
  }
}
