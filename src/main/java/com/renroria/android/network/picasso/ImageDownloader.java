package com.renroria.android.network.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one way in to image loading: the shared Picasso instance, whose memory and disk
 * caches every screen and list then shares.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    } // No instances.

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
