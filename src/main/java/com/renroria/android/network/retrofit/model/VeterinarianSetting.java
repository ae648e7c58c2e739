/*
 * Holds one name/value/type entry from a practice's settings list. UserVet and Vet scan these
 * entries, reading type "Setting" as a flag or message and type "Menu" as a menu item.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class VeterinarianSetting implements Serializable {

	private String Name;

	/**
	 * Kept as text; callers parse flag values with Boolean.valueOf.
	 */
	private String Value;

	private String Type;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}
}
