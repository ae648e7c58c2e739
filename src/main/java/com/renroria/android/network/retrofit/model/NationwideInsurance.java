/*
 * Insurance provider with a fixed id constant and name; the public constructor always passes NAME
 * to the superclass.
 */
package com.renroria.android.network.retrofit.model;

public class NationwideInsurance extends InsuranceProvider {

  public static final Integer ID = 1;
  public static final String NAME = "Nationwide Pet Insurance";

  public NationwideInsurance() {
    this(NAME);
  }

  private NationwideInsurance(String name) {
    super(name);
  }
}
