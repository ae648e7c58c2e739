/*
 * An age range type that adds no members beyond Entity.
 */
package com.renroria.android.network.retrofit.model;

@SuppressWarnings("unused")
public class AgeRange extends Entity {
}
