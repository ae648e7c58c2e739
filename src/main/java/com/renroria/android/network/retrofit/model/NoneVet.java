/*
 * Vet whose name always reads "None" and whose practice id is always -1.
 */
package com.renroria.android.network.retrofit.model;

public class NoneVet extends UserVet {

  @Override
  public String getName() {
    return "None";
  }

  @Override
  public int getPracticeId() {
    return -1;
  }
}
