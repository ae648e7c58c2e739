/*
 * Shows a single image loaded from the url passed to newInstance. onCreate reads the url and
 * records the screen view, and onActivityCreated starts the download into the photo view. An empty
 * url leaves the view blank, and the page title for the pager is always empty.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.utils.StringUtils;

public class PhotoViewerFragment extends BasePagerFragment {

    @InjectView(R.id.photo) protected ImageView photoView;

    private String url;

    public static PhotoViewerFragment newInstance(String url) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the url stays null, and loadPhoto then skips loading.
            url = getArguments().getString("url");
        }

        Analytics.viewScreen("vvAttachments", "ViewFullScreenAttachment");
        Analytics.trackScreen(getActivity(), "vvAttachments", "ViewFullScreenAttachment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The load starts here, once the activity exists, because the downloader is given the
        // activity as its context.
        loadPhoto();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadPhoto() {
        // A null or empty url loads nothing and leaves the image view as it was inflated.
        if (StringUtils.isEmpty(url)) return;

        ImageDownloader.with(getActivity())
                .load(url)
                .into(photoView);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_photo_viewer;
    }

    @Override
    public String getTitle() {
        // An empty title gives this page no visible pager label.
        return "";
    }
}
