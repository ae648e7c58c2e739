// Stand-in for the Google Places SDK's AutocompleteActivity (see Autocomplete). On a device the
// user types and picks one of the places Google's servers find; with no Places service here, the
// place the user picks is the one a run sets with setPlace, and the screen ends at once with it
// (RESULT_OK). With none set, the user backs out: RESULT_CANCELED, and the caller keeps what the
// user typed. It must be registered in the app's manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.places.api.model.Place;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private static Place place;

    /** The place the user will pick from the search; null: the user cancels the search. */
    public static void setPlace(Place picked) {
        place = picked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (place != null) {
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
