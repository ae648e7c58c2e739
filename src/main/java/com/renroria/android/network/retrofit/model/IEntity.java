/*
 * Contract for serializable objects identified by an integer id and a name.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;

public interface IEntity extends Serializable {

  public int getId();

  public void setId(int id);

  public String getName();

  public void setName(String name);
}
