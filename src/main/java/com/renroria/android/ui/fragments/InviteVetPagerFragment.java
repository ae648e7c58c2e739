/*
 * Shows a single image page that opens RequestRecordsActivity when tapped. Once the activity is
 * created, the image is downloaded only if the view has no drawable yet. After a successful load,
 * the wrapper's background is set from a pixel of the image so the page matches the picture.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.ui.activities.RequestRecordsActivity;

public class InviteVetPagerFragment extends BaseFragment {
    @InjectView(R.id.vet_invite_wrapper)
    protected View wrapper;

    @InjectView(R.id.vet_invite_image)
    protected ImageView photoView;

    public static InviteVetPagerFragment newInstance() {
        InviteVetPagerFragment fragment = new InviteVetPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawable check means a view that already holds an image is not loaded again.
        if (photoView.getDrawable() == null) {
            ImageDownloader.with(getActivity())
                    .load("https://images.example/app/images/invitemyvet.png")
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            updateBackgroundColor();
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
        // The click listener is set on each call, including when no download is needed.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewInviteVet();
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_invite_vet_pager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateBackgroundColor() {
        // These checks matter because the load callback can arrive after the view or activity has
        // gone.
        if (photoView != null && (getActivity() != null && !getActivity().isFinishing()) && photoView.getDrawable() != null) {
            // The cast requires the loaded drawable to be a BitmapDrawable.
            Bitmap bm = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            // The pixel at (1, 1) supplies the colour; a value of 0, which is fully transparent
            // black, is replaced by opaque white.
            int color = bm.getPixel(1, 1);
            if (color == 0) {
                color = 0xffffffff;
            }
            // Rebuilding the colour with Color.rgb drops the alpha, so a half-transparent
            // 0x80336699 becomes opaque 0xff336699.
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);
            wrapper.setBackgroundColor(Color.rgb(red, green, blue));
            wrapper.invalidate();
        }
    }

    private void viewInviteVet() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RequestRecordsActivity.class);
            Bundle bundle = new Bundle();
            // The extras bundle attached to the intent is empty.
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
