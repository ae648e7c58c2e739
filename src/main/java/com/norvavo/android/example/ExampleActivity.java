package com.norvavo.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norvavo.android.Applause;
import com.norvavo.android.R;
import com.norvavo.android.config.Configuration;

/**
 * The SDK's example host: starts the SDK as a host app does, with the application key and server
 * URL from its settings (the system properties norvavo.key and norvavo.server.url), and says
 * whether it started. Without a valid key the start is refused.
 */
public class ExampleActivity extends Activity {

    public static final String KEY = "norvavo.key";
    public static final String SERVER_URL = "norvavo.server.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration.Builder builder = new Configuration.Builder(this);
        builder.withAPIKey(System.getProperty(KEY));
        if (System.getProperty(SERVER_URL) != null) {
            builder.withServerURL(System.getProperty(SERVER_URL));
        }
        TextView text = new TextView(this);
        text.setText(Applause.start(this, builder.build())
                ? R.string.applause_example_started : R.string.applause_example_refused);
        setContentView(text);
    }
}
