/*
 * Holds one veterinary practice linked to the user, read from JSON by Gson through the
 * @SerializedName keys, and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR connects the two.
 * The settings list drives the feature lookups. Each lookup scans for the first entry of type
 * "Setting" with a given name and parses its value, while getMenus collects the entries of type
 * "Menu". Conversion constructors here and in Vet copy fields between the two shapes, moving the
 * phone number between phone1 and Vet's Number1.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UserVet extends Entity implements Serializable, Parcelable {

	/**
	 * Also serves as the entity id through getId and setId.
	 */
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

	@SerializedName("Zip")
	private String zip;

	@SerializedName("Country")
	private String country;

	/**
	 * Filled from Vet.getNumber1 when built from a Vet, and copied back into Number1 by
	 * Vet(UserVet).
	 */
	@SerializedName("Phone1")
	private String phone1;

	@SerializedName("WebSiteUrl")
	private String webSiteUrl;

	@SerializedName("EmailAddress")
	private String emailAddress;

	@SerializedName("PracticeTypeId")
	private int practiceTypeId;

	@SerializedName("IsClient")
	private boolean client;

	@SerializedName("IsFreeClient")
	private boolean freeClient;

	@SerializedName("IsUserClient")
	private boolean userClient;

	@SerializedName("IsReferringClient")
	private boolean referringClient;

	@SerializedName("Fax")
	private String fax;

	@SerializedName("AcceptsAppointments")
	private boolean acceptsAppointments;

	/**
	 * Name/value/type entries from the server. The lookups below take the first matching entry, so
	 * when a name repeats, this list's order decides the result.
	 */
	@SerializedName("Settings")
	private List<VeterinarianSetting> settings;

	@SerializedName("Doctors")
	private List<Doctor> doctors;

	@SerializedName("Schedules")
	private List<VetSchedule> schedules;

	// Parcelable

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel layout, and the Parcel constructor reads in
		// exactly this sequence. Adding or moving a field needs the same change there, or every
		// later field is read from the wrong position.
		dest.writeInt(this.practiceId);
		dest.writeString(this.logoUrl);
		dest.writeString(this.address1);
		dest.writeString(this.address2);
		dest.writeString(this.city);
		dest.writeString(this.state);
		dest.writeString(this.zip);
		dest.writeString(this.country);
		dest.writeString(this.phone1);
		dest.writeString(this.webSiteUrl);
		dest.writeString(this.emailAddress);
		dest.writeInt(this.practiceTypeId);
		// Each boolean is written as one byte, 1 for true and 0 for false, and read back with !=
		// 0.
		dest.writeByte(client ? (byte) 1 : (byte) 0);
		dest.writeByte(freeClient ? (byte) 1 : (byte) 0);
		dest.writeByte(userClient ? (byte) 1 : (byte) 0);
		dest.writeByte(referringClient ? (byte) 1 : (byte) 0);
		dest.writeByte(acceptsAppointments ? (byte) 1 : (byte) 0);
		dest.writeString(this.fax);
		// writeList writes each element with writeValue, so elements must be types Parcel can
		// write, such as the Serializable VeterinarianSetting. A null list is written as a count
		// of -1.
		dest.writeList(this.settings);
			dest.writeList(this.doctors);
			dest.writeList(this.schedules);
		// name is the field inherited from Entity. It goes last to match the final read in the
		// Parcel constructor.
		dest.writeString(this.name);
	}

	/**
	 * Leaves every field at its default; Gson or the setters fill them afterwards.
	 */
	public UserVet() {
	}

	/**
	 * Rebuilds an instance written by writeToParcel, reading the fields in the same order they
	 * were written.
	 */
	protected UserVet(Parcel in) {
		this.practiceId = in.readInt();
		this.logoUrl = in.readString();
		this.address1 = in.readString();
		this.address2 = in.readString();
		this.city = in.readString();
		this.state = in.readString();
		this.zip = in.readString();
		this.country = in.readString();
		this.phone1 = in.readString();
		this.webSiteUrl = in.readString();
		this.emailAddress = in.readString();
		this.practiceTypeId = in.readInt();
		this.client = in.readByte() != 0;
		this.freeClient = in.readByte() != 0;
		this.userClient = in.readByte() != 0;
		this.referringClient = in.readByte() != 0;
		this.acceptsAppointments = in.readByte() != 0;
		this.fax = in.readString();
		// readList appends into the list it is given, so each list is created first. A list
		// written as null therefore comes back empty rather than null.
		this.settings = new ArrayList<>();
		// The class loader lets Parcel resolve the element class while reading each value.
		in.readList(this.settings, VeterinarianSetting.class.getClassLoader());
		this.doctors = new ArrayList<>();
		in.readList(this.doctors, Doctor.class.getClassLoader());
		this.schedules = new ArrayList<>();
		in.readList(this.schedules, VetSchedule.class.getClassLoader());
		this.name = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild UserVet objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<UserVet> CREATOR = new Parcelable.Creator<UserVet>() {
		@Override
		public UserVet createFromParcel(Parcel source) {
			return new UserVet(source);
		}

		@Override
		public UserVet[] newArray(int size) {
			return new UserVet[size];
		}
	};

	/**
	 * A non-generic list type whose UserVet element type is fixed in its superclass.
	 */
	public static class VetList extends ArrayList<UserVet> {

	}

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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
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

	public boolean isAcceptsAppointments() {
		return acceptsAppointments;
	}

	public void setAcceptsAppointments(boolean acceptsAppointments) {
		this.acceptsAppointments = acceptsAppointments;
	}

	/**
	 * Copies from a Vet; when vet is null every field keeps its default. Only the fields set below
	 * are taken. Vet reads zip from "ZipCode" and the practice type from "PracticeType".
	 */
	public UserVet(Vet vet) {
		if (vet != null) {
			setPracticeId(vet.getPracticeId());
			setAddress1(vet.getAddress1());
			setAddress2(vet.getAddress2());
			setCity(vet.getCity());
			setClient(vet.isClient());
			setEmailAddress(vet.getEmailAddress());
			setFax(vet.getFax());
			setLogoUrl(vet.getLogoUrl());
			// Vet keeps the phone number in Number1.
			setPhone1(vet.getNumber1());
			setState(vet.getState());
			setWebSiteUrl(vet.getWebSiteUrl());
			setPracticeTypeId(vet.getPracticeTypeId());
			setZip(vet.getZip());
			// Vet.getName returns its practiceName, so the practice name becomes this entity's
			// name.
			setName(vet.getName());
			// The settings list is shared by reference, not copied, so changes to its entries show
			// in both objects.
			setSettings(vet.getSettings());
			setAcceptsAppointments(acceptsAppointments);
		}
	}

	public boolean isFreeClient() {
		return freeClient;
	}

	public void setFreeClient(boolean freeClient) {
		this.freeClient = freeClient;
	}

	public boolean isUserClient() {
		return userClient;
	}

	public void setUserClient(boolean userClient) {
		this.userClient = userClient;
	}

	public boolean isReferringClient() {
		return referringClient;
	}

	public void setReferringClient(boolean referringClient) {
		this.referringClient = referringClient;
	}

	public List<VeterinarianSetting> getSettings() {
		return settings;
	}

	public void setSettings(List<VeterinarianSetting> settings) {
		this.settings = settings;
	}

	/**
	 * True only when client is set and freeClient is not; for example, client=true with
	 * freeClient=true gives false.
	 */
	public boolean isPayingClient() {
		return isClient() && !isFreeClient();
	}

	/**
	 * isAnyClient and isClientPractice compute the same thing: true if any of client, freeClient
	 * or referringClient is set. userClient is not consulted.
	 */
	public boolean isAnyClient() {
		return isClient() || isFreeClient() || isReferringClient();
	}

	public boolean isClientPractice() {
		return isClient() || isFreeClient() || isReferringClient();
	}

	/**
	 * True only when practiceTypeId equals 1. UserVetData.getGeneralPracticeVets filters on the
	 * same value.
	 */
	public boolean isGeneralPractitioner() {
		return getPracticeTypeId() == 1;
	}

	/**
	 * Multi-line form of getFormattedAddress, so it also returns null when address1 is empty.
	 */
	public String getAddress() {
		return getFormattedAddress(false);
	}

	/**
	 * Street lines end in a line break, or in a space when oneLine is true. After them, city,
	 * "state zip" and country are joined with ", ", and empty parts are skipped. For example, "12
	 * Main St", empty address2, "Springfield", "IL", "62701" and an empty country give "12 Main
	 * St", a line break, then "Springfield, IL 62701".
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
		// A state or a zip alone still makes an entry: both give "IL 62701", and a zip alone gives
		// "62701".
		if (!StringUtils.isEmpty(getState()) || !StringUtils.isEmpty(getZip()))
			lines.add((StringUtils.isEmpty(getState()) ? "" : (getState() + " ")) + (StringUtils.isEmpty(getZip()) ? "" : getZip()));
		if (!StringUtils.isEmpty(getCountry()))
			lines.add(getCountry());
		for (int i = 0; i < lines.size(); i++) {
			address += lines.get(i) + (i == lines.size() - 1 ? "" : ", ");
		}
		// trim drops the trailing break or space when city, state, zip and country are all empty,
		// so "12 Main St" plus a line break becomes "12 Main St".
		return address.trim();
	}

	public int getId() {
		return getPracticeId();
	}

	public void setId(int id) {
		setPracticeId(id);
	}

	/**
	 * Returns the value of the first "Setting" entry named "AcceptsRefills". Boolean.valueOf is
	 * true only for "true" in any letter case, so "yes" or "1" read as false. With no such entry
	 * the result is true, whereas Vet.doesAcceptRefills returns false.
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
		return true;
	}

	public boolean doesAcceptVetShipRX(){
		if (getSettings()!=null && getSettings().size()>0) {
			for (VeterinarianSetting setting:getSettings()) {
				if (setting!=null && setting.getType()!=null && setting.getType().equals("Setting")) {
					// The name is compared in lower case, so "VetShipRx" and "VETSHIPRX" both
					// match. The other lookups match the name's case exactly.
					if (setting.getName()!=null && setting.getName().toLowerCase().equals("vetshiprx")) {
						Log.e("CheckeedVa", setting.getName());
						Log.e("CheckeedVa", String.valueOf(setting.getValue()));
						return Boolean.valueOf(setting.getValue());
					}
				}
			}
		}
		// With no matching entry the answer is false.
		return false;
	}

	/**
	 * Gives the same result as getVetSetting("OnlinePharmacy").
	 */
	public boolean hasOnlinePharmacy() {
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()){
				if (setting != null && setting.getType() != null && setting.getType().equals("Setting")){
					if (setting.getName() != null && setting.getName().equals("OnlinePharmacy")){
						return Boolean.valueOf(setting.getValue());
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gives the same result as getVetSetting("AcceptsScratchPay").
	 */
	public boolean acceptsScratchPay() {
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()){
				if (setting != null && setting.getType() != null && setting.getType().equals("Setting")){
					if (setting.getName() != null && setting.getName().equals("AcceptsScratchPay")){
						return Boolean.valueOf(setting.getValue());
					}
				}
			}
		}
		return false;
	}

	/**
	 * True only when a "Setting" entry named "DirectBookingV2" has the value "true" in any case.
	 */
	public boolean offersDirectBooking() {
		return getVetSetting("DirectBookingV2");
	}

	public boolean getVetSetting(String key) {
		return getVetSetting(key, false);
	}

	/**
	 * The first entry of type "Setting" whose name equals key exactly decides the result through
	 * Boolean.valueOf. defaultValue is used only when no entry matches, so a matching entry with a
	 * null or unparsable value gives false, not the default.
	 */
	public boolean getVetSetting(String key, boolean defaultValue) {
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()){
				if (setting != null && setting.getType() != null && setting.getType().equals("Setting")){
					if (setting.getName() != null && setting.getName().equals(key)) {
						return Boolean.valueOf(setting.getValue());
					}
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the raw string, without parsing. The result is null when no
	 * "AppointmentScreenMessage" entry exists or when that entry's value is null.
	 */
	public String getAppointmentMessage() {
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()){
				if (setting != null && setting.getType() != null && setting.getType().equals("Setting")){
					if (setting.getName() != null && setting.getName().equals("AppointmentScreenMessage")) {
						return setting.getValue();
					}
				}
			}
		}
		return null;
	}

	// Settings of type "Menu", in their original order
	public List<VeterinarianSetting> getMenus() {
		// Always returns a new list, empty when settings is null, so callers can change it without
		// touching settings.
		List<VeterinarianSetting> list = new ArrayList<>();
		if (getSettings() != null && getSettings().size() > 0) {
			for (VeterinarianSetting setting : getSettings()){
				if (setting != null && setting.getType() != null && setting.getType().equals("Menu")){
					list.add(setting);
				}
			}
		}
		return list;
	}

	public List<Doctor> getDoctors() {
		return doctors;
	}

	public void setDoctors(List<Doctor> doctors) {
		this.doctors = doctors;
	}

	public List<VetSchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<VetSchedule> schedules) {
		this.schedules = schedules;
	}
}
