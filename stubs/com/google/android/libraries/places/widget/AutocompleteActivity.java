// Stand-in for the Google Places SDK's AutocompleteActivity (see Autocomplete): with no Places
// service to ask, it ends at once with RESULT_CANCELED, so the caller keeps what the user typed.
// It must be registered in the app's manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
