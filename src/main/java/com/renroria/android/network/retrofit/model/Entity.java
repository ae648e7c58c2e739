package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class Entity implements Comparable<Entity>, IEntity {

  @SerializedName("Id")
  protected int id;
  @SerializedName("Name")
  protected String name;

  @Override
  public int getId() {
    return id;
  }

  @Override
  public void setId(int id) {
    this.id = id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  public Entity() {
  }

  public Entity(int id, String name) {
    this();
    setId(id);
    setName(name);
  }

  /**
   * Nulls sort first. A null other, or one with a null name, ranks below this; two without a name
   * compare as equal. The id is ignored, so different ids with the same name compare as 0.
   */
  @Override
  public int compareTo(Entity another) {
    if (another == null || another.getName() == null) {
      return another != null && getName() == null ? 0 : 1;
    }

    if (getName() == null) {
      return -1;
    }

    return getName().compareTo(another.getName());
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Objects are equal only if they are the exact same class with equal id and name.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Entity entity = (Entity) o;

    if (getId() != entity.getId()) {
      return false;
    }

    return getName() != null ? getName().equals(entity.getName()) : entity.getName() == null;
  }

  @Override
  public int hashCode() {
    // For example, id 3 with a null name gives 31 * 3 + 0 = 93.
    int result = getId();
    return 31 * result + (getName() != null ? getName().hashCode() : 0);
  }
}
