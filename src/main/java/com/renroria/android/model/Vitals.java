package com.renroria.android.model;

/**
 * A pet's vitals as PetVitalsFragment holds them. The screen declares a field of this type but
 * reads its weights straight from the PetVital list, so nothing is kept here yet.
 */
public class Vitals {
}
