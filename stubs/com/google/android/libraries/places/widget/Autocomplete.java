// Stand-in for the Google Places SDK's Autocomplete (com.google.android.libraries.places), whose
// search runs on Google's servers, which these machines can't reach. The search screen it opens
// (AutocompleteActivity) finds nothing and returns at once, cancelled.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * build needs no earlier Places.initialize, unlike the library, which throws while Places is not
 * initialized; only the mode and the field names go into the intent.
 */
public final class Autocomplete {

    static final String EXTRA_PLACE = "com.google.android.libraries.places.widget.place";
    static final String EXTRA_STATUS = "com.google.android.libraries.places.widget.status";
    static final String EXTRA_MODE = "com.google.android.libraries.places.widget.mode";
    static final String EXTRA_FIELDS = "com.google.android.libraries.places.widget.fields";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent != null ? (Place) intent.getParcelableExtra(EXTRA_PLACE) : null;
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent != null ? (Status) intent.getParcelableExtra(EXTRA_STATUS) : null;
        return status != null ? status : Status.RESULT_INTERNAL_ERROR;
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putExtra(EXTRA_MODE, mode != null ? mode.name() : null);
            ArrayList<String> names = new ArrayList<>();
            if (fields != null) {
                for (Place.Field field : fields) {
                    names.add(field.name());
                }
            }
            intent.putStringArrayListExtra(EXTRA_FIELDS, names);
            return intent;
        }
    }
}
