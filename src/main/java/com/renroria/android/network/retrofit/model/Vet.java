/*
 * Describes a veterinary practice as Gson reads it from JSON. Some keys differ from UserVet's:
 * "ZipCode", "PracticeType" and "PracticeName". Fields without @SerializedName are matched by
 * their exact names, so the JSON must use keys such as "Number1" and "Latitude" with that casing.
 * A Vet can be built from a UserVet and turned back into one, with the phone number moving between
 * Number1 and phone1.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Vet extends Entity implements Serializable {

	@SerializedName("PracticeId")
	private int practiceId;

	@SerializedName("LogoUrl")
	private String logoUrl;

	@SerializedName("Address1")
	private String address1;

	@SerializedName("Address2")
	private String address2;

	@SerializedName("City")
	private String city;

	@SerializedName("State")
	private String state;

	/**
	 * Read from the "ZipCode" key, while UserVet reads "Zip".
	 */
	@SerializedName("ZipCode")
	private String zip;

	@SerializedName("Country")
	private String country;

	@SerializedName("WebSiteUrl")
	private String webSiteUrl;

	@SerializedName("EmailAddress")
	private String emailAddress;

	/**
	 * Read from "PracticeType", while UserVet reads "PracticeTypeId".
	 */
	@SerializedName("PracticeType")
	private int practiceTypeId;

	@SerializedName("IsClient")
	private boolean client;

	@SerializedName("Fax")
	private String fax;

	/**
	 * Backs getName and setName, so a Vet's name comes from the "PracticeName" key.
	 */
	@SerializedName("PracticeName")
	private String practiceName;

	/**
	 * Read from "Departments"; getDepartmentIds replaces a null value with an empty list.
	 */
	@SerializedName("Departments")
	private List<Integer> departmentIds;

	@SerializedName("Settings")
	private List<VeterinarianSetting> settings;

	/**
	 * Has no annotation, so Gson uses the field name "Number1" as the key; the same holds for the
	 * fields below.
	 */
	private String Number1;

	private String Number2;

	private String FirstName;

	private String LastName;

	private double Latitude;

	private double Longitude;

	private double distance;

	public int getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	public int getPracticeTypeId() {
		return practiceTypeId;
	}

	public void setPracticeTypeId(int practiceTypeId) {
		this.practiceTypeId = practiceTypeId;
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	/**
	 * Returns practiceName rather than any separately stored name.
	 */
	public String getName() {
		return this.practiceName;
	}

	public void setName(String name) {
		this.practiceName = name;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getNumber1() {
		return Number1;
	}

	public void setNumber1(String number1) {
		Number1 = number1;
	}

	public String getNumber2() {
		return Number2;
	}

	public void setNumber2(String number2) {
		Number2 = number2;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public List<VeterinarianSetting> getSettings() {
		return settings;
	}

	public void setSettings(List<VeterinarianSetting> settings) {
		this.settings = settings;
	}

	public static class VetList extends ArrayList<Vet> {

	}

	/**
	 * Copies from a UserVet; a null argument leaves every field at its default. The settings list
	 * is shared by reference.
	 */
	public Vet(UserVet userVet) {
		if (userVet != null) {
			setPracticeId(userVet.getPracticeId());
			setAddress1(userVet.getAddress1());
			setAddress2(userVet.getAddress2());
			setCity(userVet.getCity());
			setClient(userVet.isClient());
			setEmailAddress(userVet.getEmailAddress());
			setFax(userVet.getFax());
			setFax(userVet.getFax());
			setLogoUrl(userVet.getLogoUrl());
			// UserVet keeps the phone number in phone1.
			setNumber1(userVet.getPhone1());
			setState(userVet.getState());
			setWebSiteUrl(userVet.getWebSiteUrl());
			setPracticeTypeId(userVet.getPracticeTypeId());
			setZip(userVet.getZip());
			setCountry(userVet.getCountry());
			setName(userVet.getName());
			setSettings(userVet.getSettings());
		}
	}

	public Vet() {
	}

	/**
	 * Uses the same steps as UserVet.getFormattedAddress and returns null when address1 is empty.
	 * For example, with oneLine true, "5 Oak Rd", empty address2, "Austin", "TX", "73301" and no
	 * country give "5 Oak Rd Austin, TX 73301".
	 */
	public String getFormattedAddress(boolean oneLine) {
		if (StringUtils.isEmpty(getAddress1()))
			return null;
		String address = "";
		// Address 1/2
		address += getAddress1() + (oneLine ? " " : "\n");
		if (!StringUtils.isEmpty(getAddress2()))
			address += getAddress2() + (oneLine ? " " : "\n");
		// City, State, Country
		ArrayList<String> lines = new ArrayList<>();
		if (!StringUtils.isEmpty(getCity()))
			lines.add(getCity());
		if (!StringUtils.isEmpty(getState()) || !StringUtils.isEmpty(getZip()))
			lines.add((StringUtils.isEmpty(getState()) ? "" : (getState() + " ")) + (StringUtils.isEmpty(getZip()) ? "" : getZip()));
		if (!StringUtils.isEmpty(getCountry()))
			lines.add(getCountry());
		for (int i = 0; i < lines.size(); i++) {
			address += lines.get(i) + (i == lines.size() - 1 ? "" : ", ");
		}
		return address.trim();
	}

	/**
	 * The practice id doubles as the entity id.
	 */
	public int getId() {
		return getPracticeId();
	}

	public void setId(int id) {
		setPracticeId(id);
	}

	/**
	 * Stores the new empty list on the first call, so items added through the returned list stay
	 * on this Vet.
	 */
	public List<Integer> getDepartmentIds() {
		if (departmentIds == null)
			departmentIds = new ArrayList<>();
		return departmentIds;
	}

	public void setDepartmentIds(List<Integer> departmentIds) {
		this.departmentIds = departmentIds;
	}

	/**
	 * Returns the first "Setting" entry named "AcceptsRefills", parsed by Boolean.valueOf. When
	 * there is no such entry it returns false, while UserVet's version returns true.
	 */
	public boolean doesAcceptRefills() {
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()) {
				if (setting != null && setting.getType() != null && setting.getType().equals("Setting")) {
					if (setting.getName() != null && setting.getName().equals("AcceptsRefills")) {
						return Boolean.valueOf(setting.getValue());
					}
				}
			}
		}
		return false;
	}
}
