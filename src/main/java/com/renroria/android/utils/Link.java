package com.renroria.android.utils;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A {@link URLSpan} over the same URL that hands its clicks to a listener, where one is given,
 * instead of opening the URL.
 */
public class Link extends URLSpan {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final OnLinkClickListener listener;

    public Link(URLSpan span) {
        this(span, null);
    }

    public Link(URLSpan span, OnLinkClickListener listener) {
        super(span.getURL());
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(getURL());
        } else {
            super.onClick(widget);
        }
    }
}
