/*
 * Runtime-kept qualifier that separates injected bindings of the same type by key.
 */
package com.renroria.android.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {}
