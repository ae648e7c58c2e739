/*
 * Shows a titled web page whose title and URL arrive as fragment arguments. newInstance(title,
 * messageUrl) stores both under fixed keys, and onViewCreated reads them back with the same keys.
 * It sets the title and loads the URL with extra request headers. The no-argument newInstance sets
 * no arguments, so that fragment shows neither title nor page.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.utils.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class UAMessageFragment extends BaseFragment {

    @InjectView(R.id.title)
    protected TextView titleView;

    @InjectView(R.id.message_web_view)
    protected WebView messageView;



    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * must travel through the arguments Bundle.
     */
    public UAMessageFragment() {
    }

    public static UAMessageFragment newInstance() {
        UAMessageFragment fragment = new UAMessageFragment();
        return fragment;
    }
    public static UAMessageFragment newInstance(String title, String messageUrl) {
        Bundle args = new Bundle();
        args.putString("com.renroria.android.ua_title", title);
        args.putString("com.renroria.android.ua_message", messageUrl);
        UAMessageFragment fragment = new UAMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments the views keep their layout defaults and nothing is loaded.
        if(getArguments() != null) {
            String title = getArguments().getString("com.renroria.android.ua_title");
            String url = getArguments().getString("com.renroria.android.ua_message");
            titleView.setText(title);
            Map<String, String> headers = new HashMap<>();
            // The app id header is sent on every load. The access token header is added only when
            // AppSettings holds a token.
            headers.put("X-VV-App-Id", "YOUR_APP_ID");
            String token = AppSettings.getAccessToken();
            if (token != null) {
                headers.put("X-VV-Access-Token", token);
            }
            // These headers go only with this initial request, not with requests the page itself
            // makes later.
            messageView.loadUrl(url, headers);
        }


    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_ua_message;
    }

}
