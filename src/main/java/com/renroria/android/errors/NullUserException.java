package com.renroria.android.errors;

import android.net.Uri;

public class NullUserException extends RuntimeException {

    public NullUserException() {
    }

    /**
     * Provide a referrer URI to log the path that leads to this exception
     */
    public NullUserException(Uri referrer) {
        // A null referrer yields the message "Referrer: null" rather than failing.
        super("Referrer: " + (referrer != null ? referrer.toString() : null));
    }

}
