package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Named entity that adds a logo URL, readable but set only through deserialization or subclasses.
 */
public class LogoEntity extends Entity {

  @SerializedName("LogoUrl")
  protected String logoUrl;

  public String getLogoUrl() {
    return logoUrl;
  }
}
