/*
 * Shows one or two vets in a pager page. newInstance stores each non-null vet as a Serializable
 * argument, and onCreate reads both back into vet1 and vet2. onActivityCreated then fills the
 * injected views, loads the first vet's logo and makes the first wrapper open VetActivity on
 * click. When the logo loads, the name is hidden, the logo shown and the first wrapper's
 * background taken from a pixel of the image. A second vet makes its wrapper visible and narrows
 * the first wrapper to a weighted share of the row.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.VetActivity;
import com.renroria.android.utils.StringUtils;

/**
 * A simple {@link android.app.Fragment} subclass. Use the {@link VetPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class VetPagerFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String PARAM_VET = "vet";
    /**
     * Argument keys. A key is absent when that vet was null at creation, so getSerializable later
     * yields null for it.
     */
    private static final String PARAM_VET_2 = "vet2";
    @InjectView(R.id.vet_name)
    protected TextView vetNameView;

    @InjectView(R.id.vet2_name)
    protected TextView vet2NameView;

    @InjectView(R.id.vet_logo)
    protected ImageView vetPhotoView;

    @InjectView(R.id.vet_fragment_wrapper)
    protected RelativeLayout vet1Wrapper;

    @InjectView(R.id.vet2_fragment_wrapper)
    protected RelativeLayout vet2Wrapper;

    /**
     * Either vet may be null; onActivityCreated skips the views of a missing vet.
     */
    private UserVet vet1;
    private UserVet vet2;
    /**
     * Cleared in onDetach. onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param vet1 UserVet The first vet, may be null
     * @param vet2 UserVet The second vet, may be null
     * @return A new instance of fragment VetPagerFragment.
     */
    public static VetPagerFragment newInstance(UserVet vet1, UserVet vet2) {
        VetPagerFragment fragment = new VetPagerFragment();
        Bundle args = new Bundle();
        // Null vets are left out of the bundle instead of being stored.
        if (vet1 != null) {
            args.putSerializable(PARAM_VET, vet1);
        }

        if (vet2 != null) {
            args.putSerializable(PARAM_VET_2, vet2);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public VetPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when setArguments was never called, as with the bare
        // constructor. Both vets then stay null.
        if (getArguments() != null) {
            vet1 = (UserVet) getArguments().getSerializable(PARAM_VET);
            vet2 = (UserVet) getArguments().getSerializable(PARAM_VET_2);
        }
    }

    /**
     * Returns the first vet read from the arguments, or null when none was passed.
     */
    public UserVet getVet1() {
        return vet1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With vet1 null, its name stays empty and its wrapper gets no click listener.
        if (vet1 != null) {
            vetNameView.setText(vet1.getName());

            // The logo is fetched only for a non-empty URL. Otherwise the name text stays the
            // visible label.
            if (!StringUtils.isEmpty(vet1.getLogoUrl())) {
                ImageDownloader.with(getActivity())
                        .load(vet1.getLogoUrl())
                        .into(vetPhotoView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The load can finish after reset has nulled the fields, so the
                                // null check guards both visibility changes. updateBackgroundColor
                                // runs its own checks.
                                if (vetNameView != null) {
                                    vetNameView.setVisibility(View.GONE);
                                    vetPhotoView.setVisibility(View.VISIBLE);
                                }
                                updateBackgroundColor();
                            }

                            // A failed load leaves the name showing and the background unchanged.
                            @Override
                            public void onError() {

                            }
                        });
            }
            vet1Wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the vet1 field at click time; viewVet checks again for null and for a
                    // live activity.
                    viewVet(vet1);
                }
            });
        }

        if (vet2 != null) {
            vet2Wrapper.setVisibility(View.VISIBLE);
            vet2NameView.setText(vet2.getName());

            // need to do this in order for both layouts to be side by side
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vet1Wrapper.getLayoutParams();
            params.width = 0;
            params.weight = 3;
            vet1Wrapper.setLayoutParams(params);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sets the first wrapper's background from pixel (1,1) of the loaded logo. This needs a
     * BitmapDrawable at least 2x2 pixels. Example: a pixel of 0x80FF0000 gives r=255, g=0, b=0,
     * and Color.rgb rebuilds it as opaque red.
     */
    private void updateBackgroundColor() {
        if (vetPhotoView != null
                && getActivity() != null
                && !getActivity().isFinishing()
                && vetPhotoView.getDrawable() != null) {
            BitmapDrawable drawable = (BitmapDrawable) vetPhotoView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            int color = bitmap.getPixel(1, 1);
            // Only an exactly transparent pixel (value 0) becomes white. A nearly transparent
            // pixel keeps its RGB and turns opaque.
            if (color == Color.TRANSPARENT) {
                color = Color.WHITE;
            }
            int r = Color.red(color);
            int b = Color.blue(color);
            int g = Color.green(color);
            vet1Wrapper.setBackgroundColor(Color.rgb(r, g, b));
            vet1Wrapper.invalidate();
        }
    }

    /**
     * Starts VetActivity for the given vet
     *
     * @param vet
     */
    private void viewVet(UserVet vet) {
        // Nothing starts when the fragment is detached, the activity is finishing or no vet is
        // given.
        if (getActivity() != null && !getActivity().isFinishing() && vet != null) {
            Intent intent = new Intent(getActivity(), VetActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("vet", vet);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Listener for interactions in this fragment that are passed on
     * as a {@link Uri}.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Supplies the layout that holds the views bound by the view injector.
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_vet_pager;
    }
}
