/*
 * Gson-mapped country that adds an abbreviation and a list of states to the shared id-and-name
 * entity. Static helpers build a fixed US instance and classify a country by comparing its exact
 * name with the two name constants.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Country extends Entity implements IEntity {

  public static final String NAME_US = "United States";
  public static final String NAME_CANADA = "Canada";

  /**
   * Named list subclass with no added members; its supertype fixes Country as the element type, so
   * the type can be read by reflection.
   */
  public static class CountryList extends ArrayList<Country> {}

  @SerializedName("States")
  private List<State> states;

  @SerializedName("Abbreviation")
  private String abbreviation;

  public List<State> getStates() {
    // Returns a fresh empty list when none was set, so callers can iterate without a null check;
    // items added to that list are not kept.
    return states == null ? new ArrayList<State>() : states;
  }

  public void setStates(List<State> states) {
    this.states = states;
  }

  public String getAbbreviation() {
    return abbreviation;
  }

  public void setAbbreviation(String abbreviation) {
    this.abbreviation = abbreviation;
  }

  public static Country usa() {
    Country country = new Country();
    country.setId(1);
    country.setName(NAME_US);
    country.setAbbreviation("US");
    return country;
  }

  public static boolean isUS(Country country) {
    // Exact, case-sensitive match; a null country or a null name throws a NullPointerException
    // here and in isUsOrCanada.
    return country.getName().equals(NAME_US);
  }

  public static boolean isUsOrCanada(Country country) {
    return isUS(country) || country.getName().equals(NAME_CANADA);
  }
}
