// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking.interfaces;

import androidx.annotation.NonNull;

/**
 * Something that can happen in the app and that Amplify counts under its tracking key.
 */
public interface IEvent {

    @NonNull
    String getTrackingKey();
}
