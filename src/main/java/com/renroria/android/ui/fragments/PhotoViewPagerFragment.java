/*
 * Shows a set of images full screen in a swipeable pager and opens it on one chosen image.
 * newInstance stores the chosen url and the full list of image Uris. onCreate builds one
 * PhotoViewerFragment per Uri and wraps them in the adapter. onViewCreated attaches that adapter
 * and moves the pager to the page whose Uri matches the chosen url.
 */
package com.renroria.android.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.ui.adapters.ViewPagerFragmentAdapter;
import com.renroria.android.ui.views.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerFragment extends BaseFragment {

    @InjectView(R.id.viewpager) protected PhotoViewPager viewPager;

    private List<PhotoViewerFragment> fragments;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    private String url;
    private ArrayList<Uri> imageUrls;

    public static PhotoViewPagerFragment newInstance(String url, ArrayList<Uri> urls) {
        PhotoViewPagerFragment fragment = new PhotoViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putParcelableArrayList("com.renroria.android.images", urls);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("url");
            imageUrls = getArguments().getParcelableArrayList("com.renroria.android.images");
        }

        // Expects the image list in the arguments, since getFragments loops over it to make one
        // page per Uri.
        List<PhotoViewerFragment> fragments = getFragments();
        // The adapter is created only when the field is still null, so an existing adapter is
        // kept.
        if (viewPagerFragmentAdapter == null) {
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), fragments);
        }

        Analytics.viewScreen("vvAttachments", "ViewFullScreenAttachment");
        Analytics.trackScreen(getActivity(), "vvAttachments", "ViewFullScreenAttachment");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager.setAdapter(viewPagerFragmentAdapter);

        // set the pager to the current image
        int index = 0;
        // Each match calls setCurrentItem, so with duplicate Uris the last match wins, and with no
        // match the pager stays on page 0.
        for (Uri imageUri : imageUrls) {
            if (url.equals(imageUri.toString())) {
                viewPager.setCurrentItem(index);
            }
            index++;
        }
    }

    /**
     * Builds the page list in the same order as the Uris, which makes a page's position equal to
     * its Uri's index in the list, and also stores the list in the fragments field.
     */
    private List<PhotoViewerFragment> getFragments() {
        fragments = new ArrayList<>();
        for(Uri uri : imageUrls) {
            PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(uri.toString());
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_photo_view_pager;
    }
}
