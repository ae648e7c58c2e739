package com.renroria.android.network.retrofit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier for a client id.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientId {
}
