/*
 * A RequestedService subtype that adds no fields or behaviour of its own.
 */
package com.renroria.android.network.retrofit.model;

public class PracticeRequestedService extends RequestedService {

    public PracticeRequestedService() {
        super();
    }

}
