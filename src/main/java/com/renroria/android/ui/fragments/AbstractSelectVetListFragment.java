/*
 * Shows the current user's client vets in a vertical RecyclerView, one row per vet with name,
 * address, phone and logo. When a row is tapped, that vet is passed to the subclass through
 * onVetSelected. The list comes from getVets, which subclasses may override. It is read once when
 * the adapter is built and again on every click, so both reads must give the same order. Once a
 * logo loads, the row's logo wrapper takes the colour of a pixel near the logo's top-left corner.
 */
package com.renroria.android.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.adapters.RecyclerViewAdapter;
import com.renroria.android.ui.adapters.RecyclerViewHolder;
import com.renroria.android.utils.StringUtils;

import java.util.List;

/**
 * Provides the ability for a user to select a vet from a list of vets associated with their client and allows the child implementation to
 * define the behavior of the destination activities.
 */
public abstract class AbstractSelectVetListFragment extends BaseFragment {

  private LinearLayoutManager layoutManager;
  @InjectView(R.id.recyclerView) protected RecyclerView recyclerView;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new layout manager is made on each view creation, because a LayoutManager can be attached
    // to only one RecyclerView at a time.
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    RecyclerViewAdapter<UserVet, ViewHolder> adapter = new RecyclerViewAdapter<UserVet, ViewHolder>(R.layout.row_refills_vet, getVets()) {

      @Override
      public ViewHolder onCreateViewHolder(View itemView) {
        ViewHolder viewHolder = new ViewHolder(itemView, new RecyclerViewHolder.OnItemClickListener() {

          @Override
          public void onItemClick(View view, int position) {
            // The click position indexes a fresh getVets call, not the adapter's copy, so the two
            // lists must stay in step.
            UserVet vet = getVets().get(position);
            onVetSelected(vet);
          }
        });
        return viewHolder;
      }

      @Override
      public void onBindViewHolder(final ViewHolder holder, UserVet vet) {
        holder.vetNameView.setText(vet.getName());

        // The address and phone are set to "" when empty, because a recycled holder would
        // otherwise still show the previous vet's text.
        String address = vet.getAddress();
        if (!StringUtils.isEmpty(address)) {
          holder.vetAddressView.setText(address);
        } else {
          holder.vetAddressView.setText("");
        }

        if (!StringUtils.isEmpty(vet.getPhone1())) {
          holder.vetPhoneView.setText(vet.getPhone1());
        } else {
          holder.vetPhoneView.setText("");
        }

        String logoUrl = vet.getLogoUrl();
        // The wrapper colour is set only in the success callback; on error the wrapper keeps
        // whatever colour it had before.
        if (!StringUtils.isEmpty(logoUrl)) {
          ImageDownloader.with(getActivity())
            .load(logoUrl)
            .into(holder.vetLogoView, new Callback() {
              @Override
              public void onSuccess() {
                updateBackgroundColor(holder.vetLogoView, holder.vetLogoWrapper);
              }

              @Override
              public void onError() {

              }
            });
        } else {
          // Cancelling the pending request for this ImageView stops an earlier vet's logo from
          // arriving later in the recycled row. The wrapper is made transparent so no old colour
          // remains.
          ImageDownloader.with(getActivity()).cancelRequest(holder.vetLogoView);
          holder.vetLogoView.setImageDrawable(null);
          holder.vetLogoWrapper.setBackgroundColor(Color.TRANSPARENT);
        }
      }

      private void updateBackgroundColor(ImageView vetLogoView, View vetLogoWrapper) {
        // The load callback can fire after the activity is gone or finishing, so colouring is
        // skipped in that case.
        if (vetLogoView != null && getActivity() != null && !getActivity().isFinishing()) {

          if (vetLogoView.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) vetLogoView.getDrawable()).getBitmap();
            // The pixel at (1, 1), just inside the top-left corner, is used as the logo's
            // background colour.
            int pixel = bitmap.getPixel(1, 1);

            // A value of 0 is fully transparent black, so white is used instead.
            if (pixel == 0) {
              pixel = Color.WHITE;
            }

            // Color.rgb drops the alpha, so the wrapper is always opaque; for example,
            // half-transparent red 0x80FF0000 becomes solid 0xFFFF0000.
            vetLogoWrapper.setBackgroundColor(Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
            vetLogoWrapper.invalidate();
          }
        }
      }
    };
    recyclerView.setAdapter(adapter);
  }

  /**
   * Receives the tapped vet; each subclass decides what happens next.
   */
  protected abstract void onVetSelected(UserVet vet);

  protected List<UserVet> getVets() {
    return User.getCurrentUser().getClientVets();
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_abstract_vet_list;
  }

  protected class ViewHolder extends RecyclerViewHolder {

    @InjectView(R.id.vet_name) protected TextView vetNameView;
    @InjectView(R.id.vet_address) protected TextView vetAddressView;
    @InjectView(R.id.vet_phone) protected TextView vetPhoneView;
    @InjectView(R.id.vet_logo) protected ImageView vetLogoView;
    @InjectView(R.id.vet_logo_wrapper) protected View vetLogoWrapper;
    @InjectView(R.id.vet_info_wrapper) protected View infoWrapper;

    public ViewHolder(View itemView, RecyclerViewHolder.OnItemClickListener listener) {
      super(itemView, listener);
    }
  }

}
