/*
 * Shows a web page and refetches, with auth headers added, the requests that fall under a base
 * URL. onCreate reads the base URL from the fragment arguments. isBaseUrlRequest decides for each
 * request whether it lies under that base. For matching requests, getNewResponse fetches the
 * content with OkHttp and hands the body stream back to the WebView. Requests outside the base,
 * and non-GET requests on the newer callback, are left to the WebView's default loading.
 */
package com.renroria.android.ui.fragments;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.ScrambleUtil;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthWebViewFragment extends WebViewFragment {
	private String baseUrl;

	public static AuthWebViewFragment newInstance(String baseUrl, String url, String title) {
		AuthWebViewFragment fragment = new AuthWebViewFragment();
		Bundle args = new Bundle();
		args.putString("com.renroria.android.baseUrl", baseUrl);
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be set, as newInstance does; a null base URL means no request is
		// intercepted.
		baseUrl = getArguments().getString("com.renroria.android.baseUrl");
	}

	/**
	 * Matches scheme and host ignoring case, port exactly, and path by prefix. For example, a base
	 * of scheme https, host h, path /a against a target of HTTPS, H, path /a/b passes, because
	 * /a/b starts with /a. A null scheme or host on the base fails the match.
	 */
	private boolean isBaseUrlRequest(String url) {
		if (baseUrl == null || url == null) {
			return false;
		}
		Uri base = Uri.parse(baseUrl.trim());
		Uri target = Uri.parse(url.trim());
		if (base.getScheme() == null || !base.getScheme().equalsIgnoreCase(target.getScheme())) {
			return false;
		}
		if (base.getHost() == null || !base.getHost().equalsIgnoreCase(target.getHost())) {
			return false;
		}
		// Uri.getPort() gives -1 when no port is written, so an address with an explicit :443 does
		// not match one without a port.
		if (base.getPort() != target.getPort()) {
			return false;
		}
		String basePath = base.getPath() == null ? "" : base.getPath();
		String targetPath = target.getPath() == null ? "" : target.getPath();
		return targetPath.startsWith(basePath);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (!isBaseUrlRequest(url)) {
					return super.shouldInterceptRequest(view, url);
				}

				return getNewResponse(url);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();

				// Non-GET requests fall through because getNewResponse always sends a GET.
				if (!isBaseUrlRequest(url) || !"GET".equalsIgnoreCase(request.getMethod())) {
					return super.shouldInterceptRequest(view, request);
				}

				return getNewResponse(url);
			}

			private WebResourceResponse getNewResponse(String url) {
				try {
					OkHttpClient httpClient = new OkHttpClient();

					// The timestamp is whole seconds, so 12345678 ms becomes 12345, and it passes
					// through ScrambleUtil.scramble before being sent.
					String timeStamp = ScrambleUtil.scramble(String.valueOf((new Date().getTime() / 1000)));

					Request request = new Request.Builder().url(url.trim())
					                                       .addHeader("x-vv-access-token-web", AppSettings.getAccessToken())
					                                       .addHeader("x-vv-time-stamp", timeStamp)
					                                       .build();

					Response response = httpClient.newCall(request).execute();

					// The MIME type is left null; the encoding comes from the charset of the
					// content type, or utf-8 when none is given.
					MediaType contentType = response.body().contentType();
					String charset = contentType != null && contentType.charset() != null
					                 ? contentType.charset().name() : "utf-8";
					return new WebResourceResponse(null, charset,
					                               response.body().byteStream());
				} catch (Exception e) {
					// Any failure returns null, which makes the WebView load the request by
					// itself.
					return null;
				}
			}
		});
	}
}
