// Stand-in for Google Play services' Api (play-services-base): names one API that a
// GoogleApiClient is built with, such as LocationServices.API or Auth.GOOGLE_SIGN_IN_API.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
