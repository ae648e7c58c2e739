/*
 * Lists the current user's client practices so the owner can choose where to ask for a
 * prescription refill. Each row shows a name, address, phone and logo, and once a logo loads, the
 * logo wrapper takes the color of a pixel near its corner. A tap stores the chosen vet in the
 * refill data object passed in through the arguments. It then opens the practice's online store
 * page or the refill request form, or shows an alert when the practice takes no refills.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.adapters.RecyclerViewAdapter;
import com.renroria.android.ui.adapters.RecyclerViewHolder;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.StringUtils;

public class RequestRefillVetListFragment extends BaseFragment {


    @InjectView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Read from the arguments in onCreate, then updated in place on each row tap before being
     * passed on.
     */
    private PetRequestRefillDataObject dataObject;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_request_refill_vet_list;
    }

    /**
     * The data object is stored under the same key that PetRequestRefillActivity is later given.
     * onCreate reads it back without a null check, so the fragment needs the arguments this
     * factory supplies.
     */
    public static RequestRefillVetListFragment newInstance(PetRequestRefillDataObject dataObject) {
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        RequestRefillVetListFragment fragment = new RequestRefillVetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Rows are built from User.getCurrentUser().getClientVets(), and the click handler indexes
        // that same list by adapter position. The two stay matched as long as the list does not
        // change while it is shown.
        recyclerView.setAdapter(new RecyclerViewAdapter<UserVet, ViewHolder>(R.layout.row_refills_vet, User.getCurrentUser().getClientVets()) {
            @Override
            public ViewHolder onCreateViewHolder(View view) {
                return new ViewHolder(view, new RecyclerViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        UserVet vet = User.getCurrentUser().getClientVets().get(position);
                        // Vet and vet id are written before the branch, so the data object already
                        // carries them when it is handed to the refill activity.
                        dataObject.setVet(vet);
                        dataObject.setVetId(vet.getId());
                        // There are three outcomes: refills with an online pharmacy open the store
                        // in AuthWebViewActivity, refills without one open
                        // PetRequestRefillActivity, and no refills shows an alert.
                        if (vet.doesAcceptRefills()) {
                            if (vet.hasOnlinePharmacy()) {
                                Intent intent = new Intent(getActivity(), AuthWebViewActivity.class);
                                String baseUrl = "https://my.vetapp.example/ClientPractice/Store";
                                // The user id, access token and practice id fill the path and
                                // query; for example, user 42 and vet 7 give the base URL followed
                                // by /42?token=<token>&practiceid=7. The base URL is also passed
                                // on its own as an extra.
                                String url = String.format(
                                        baseUrl+"/%s?token=%s&practiceid=%s",
                                        User.getCurrentUser().getUserId(),
                                        AppSettings.getAccessToken(),
                                        vet.getId()
                                );
                                intent.putExtra("com.renroria.android.baseUrl", baseUrl);
                                intent.putExtra("url", url);
                                intent.putExtra("title", getString(R.string.Request_Refill));
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(getActivity(), PetRequestRefillActivity.class);
                                intent.putExtra("com.renroria.android.refillRequestData", dataObject);
                                startActivity(intent);
                            }
                        }else {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                            builder.setTitle("Alert");
                            builder.setMessage("Requesting a Rx Refill is currently not enabled by this practice. Please reach out to them directly to make this request");
                            builder.setCancelable(true);
                            // The OK button only cancels the alert, leaving the list open for
                            // another choice.
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            builder.show();
                        }
                    }
                });
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, UserVet item) {
                holder.vetNameView.setText(item.getName());

                String addr = item.getAddress();

                // An empty address or phone clears the text a recycled row still shows.
                if (!StringUtils.isEmpty(addr)) {
                    holder.vetAddressView.setText(addr);
                } else {
                    holder.vetAddressView.setText("");
                }

                if (!StringUtils.isEmpty(item.getPhone1())) {
                    holder.vetPhoneView.setText(item.getPhone1());
                } else {
                    holder.vetPhoneView.setText("");
                }

                // With no logo URL, any pending download for this recycled view is cancelled and
                // the image and wrapper background are cleared. This keeps a row from showing
                // another practice's logo or color.
                if (!StringUtils.isEmpty(item.getLogoUrl())) {
                    // The background color is updated only from the success callback, once the
                    // image is in the view.
                    ImageDownloader.with(getActivity()).load(item.getLogoUrl()).into(holder.vetLogoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            updateBackgroundColor(holder.vetLogoView, holder.vetLogoWrapper);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    ImageDownloader.with(getActivity()).cancelRequest(holder.vetLogoView);
                    holder.vetLogoView.setImageDrawable(null);
                    holder.vetLogoWrapper.setBackgroundResource(0);
                }

            }

            // Does nothing when the view, activity or drawable is gone or the activity is
            // finishing, since the load can complete after the screen closes. The drawable is read
            // as a BitmapDrawable and pixel (1, 1) is sampled; a pixel of 0, which is fully
            // transparent black, is replaced by white. Color.rgb drops the alpha, so a
            // half-transparent red 0x80FF0000 gives opaque red.
            private void updateBackgroundColor(ImageView vetLogoView, View vetInfoWrapper) {
                if (vetLogoView != null && getActivity() != null && !getActivity().isFinishing() && vetLogoView.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) vetLogoView.getDrawable();
                    int pixel = drawable.getBitmap().getPixel(1, 1);
                    if (pixel == 0) {
                        pixel = Color.WHITE;
                    }
                    int red = Color.red(pixel);
                    int blue = Color.blue(pixel);
                    int green = Color.green(pixel);
                    vetInfoWrapper.setBackgroundColor(Color.rgb(red, green, blue));
                    vetInfoWrapper.invalidate();
                }
            }
        });
    }

    /**
     * Holds one row's views. The click listener is handed to RecyclerViewHolder, and the listener
     * defined in onCreateViewHolder receives the row position.
     */
    protected class ViewHolder extends RecyclerViewHolder {

        @InjectView(R.id.vet_name)
        protected TextView vetNameView;

        @InjectView(R.id.vet_address)
        protected TextView vetAddressView;

        @InjectView(R.id.vet_phone)
        protected TextView vetPhoneView;

        @InjectView(R.id.vet_logo)
        protected ImageView vetLogoView;

        @InjectView(R.id.vet_logo_wrapper)
        protected View vetLogoWrapper;

        @InjectView(R.id.vet_info_wrapper)
        protected View infoWrapper;

        public ViewHolder(View view, RecyclerViewHolder.OnItemClickListener listener) {
            super(view, listener);
        }
    }

}
