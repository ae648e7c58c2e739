package com.renroria.android.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.otto.events.OnBackPressedEvent;

/**
 * Shows one web page, given by the "url" argument; "title" names the page for the host. Links
 * open in the same view, and a back press goes back through the page history while there is any
 * (MainActivity posts OnBackPressedEvent for that).
 */
public class WebViewFragment extends BaseFragment {

    public static final String ARG_URL = "url";
    public static final String ARG_TITLE = "title";

    protected WebView webView;
    protected ProgressBar progressBar;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_web_view;
    }

    public String getUrl() {
        return getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    public String getTitle() {
        return getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.web_progress);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Links stay in this view. A subclass may set its own client after this call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showLoading(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showLoading(newProgress < 100);
            }
        });

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after onViewCreated of any subclass, so that a subclass's client sees the
        // first request too.
        if (webView != null && webView.getUrl() == null && getUrl() != null) {
            webView.loadUrl(getUrl());
        }
    }

    private void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Subscribe
    public void onBackPressed(OnBackPressedEvent event) {
        // Only the visible page reacts, so hidden tab pages on the same bus keep their history.
        if (isVisible() && webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
