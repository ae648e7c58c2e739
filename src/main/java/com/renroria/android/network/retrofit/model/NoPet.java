/*
 * Pet that carries a drawable resource id, set to the large plus icon by both constructors and
 * changeable through the setter.
 */
package com.renroria.android.network.retrofit.model;

import com.renroria.android.R;

public class NoPet extends Pet {

  private int imageResId;

  public NoPet(String name) {
    setName(name);
    imageResId = R.drawable.plus_icon_lg;
  }

  public NoPet() {
    imageResId = R.drawable.plus_icon_lg;
  }

  public int getImageResId() {
    return imageResId;
  }

  public void setImageResId(int imageResId) {
    this.imageResId = imageResId;
  }
}
