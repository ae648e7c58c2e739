/*
 * Gson-mapped holder for server-supplied app texts: share settings, invite-email settings,
 * record-request settings and custom menu entries, each in its own nested type. Getters for the
 * record-request settings and the custom menu list never return null: the first builds and caches
 * built-in texts when the payload lacks them, and the second returns an empty list. Custom menu
 * entries implement IMenuItem, so code written against that interface can use them.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.constants.IMenuItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AppText {
	/**
	 * Each top-level object is read from the capitalized key in its annotation; a key missing from
	 * the payload leaves the field null.
	 */
	@SerializedName("ShareSettings")
	private ShareSettings shareSettings;
	@SerializedName("InviteEmailSettings")
	private InviteEmailSettings inviteEmailSettings;
	@SerializedName("RequestMyRecordsSettings")
	private RequestRecordsSettings requestRecordsSettings;
	@SerializedName("MenuItems")
	private MenuItems menuItems;

	public ShareSettings getShareSettings() {
		return shareSettings;
	}

	public void setShareSettings(ShareSettings shareSettings) {
		this.shareSettings = shareSettings;
	}

	public InviteEmailSettings getInviteEmailSettings() {
		return inviteEmailSettings;
	}

	public void setInviteEmailSettings(InviteEmailSettings inviteEmailSettings) {
		this.inviteEmailSettings = inviteEmailSettings;
	}

	public RequestRecordsSettings getRequestRecordsSettings() {
		// When the payload carried no RequestMyRecordsSettings object, one is built with built-in
		// texts and stored, so later calls return that same instance. An object that is present
		// but has null texts is returned unchanged, without defaults.
		if (this.requestRecordsSettings == null) {
			this.requestRecordsSettings = new RequestRecordsSettings();
			this.requestRecordsSettings.setDefaultText("Getting your pet's medical records shouldn't be a hassle.  When you use Request My Records, we will send an email requesting a copy of your pet's medical records (be sure to add all of your pets before requesting).\n\nOnce they've done this, your pet's records will be automatically associated with your pet in the app!\n\nIn additions, we'll invite them to the RenroRia network.  If they join you can:\n\u25cf  Get automatic updates after every visit.\n\u25cf  Request appointments and medications refills directly from the app.\n\u25cf  Share vaccine info with groomers, kennels, and other care takers.");
			this.requestRecordsSettings.setRenroRiaTagLine("Better Information = Better Care");
			this.requestRecordsSettings.setNoPetsText("Your attention please!\n\nThere are currently no pets registered in the app.\n\nYou must have at least one pet for us to request medical records.");
		}
		return requestRecordsSettings;
	}

	public void setRequestRecordsSettings(RequestRecordsSettings requestRecordsSettings) {
		this.requestRecordsSettings = requestRecordsSettings;
	}

	public List<CustomMenuItem> getCustomMenuItems() {
		// A missing wrapper, or a missing list inside it, gives a fresh empty list that is not
		// stored, so adding to it does not change this object; otherwise the live deserialized
		// list is returned.
		if (this.menuItems == null || this.menuItems.getItems() == null) {
			return new ArrayList<>();
		}
		return this.menuItems.getItems();
	}

	public static class ShareSettings {
		private String Name;
		private String SiteUrl;
		private String Caption;
		private String ImageUrl;

		public String getSiteUrl() {
			return SiteUrl;
		}

		public void setSiteUrl(String siteUrl) {
			SiteUrl = siteUrl;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			this.Name = name;
		}

		public String getCaption() {
			return Caption;
		}

		public void setCaption(String caption) {
			this.Caption = caption;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.ImageUrl = imageUrl;
		}
	}

	/**
	 * Only screenMessage is renamed, from ScreenMsg; the other fields are read under their own
	 * capitalized names.
	 */
	public static class InviteEmailSettings {
		@SerializedName("ScreenMsg")
		private String screenMessage;
		private String Subject;
		private String Text;
		private String Bcc;
		private String WhyInviteText;
		private String EmailAddressLabelText;
		private String UploadUrl;

		public String getScreenMessage() {
			return screenMessage;
		}

		public void setScreenMessage(String screenMessage) {
			this.screenMessage = screenMessage;
		}

		public String getSubject() {
			return Subject;
		}

		public void setSubject(String subject) {
			this.Subject = subject;
		}

		public String getText() {
			return Text;
		}

		public void setText(String text) {
			this.Text = text;
		}

		public String getBcc() {
			return Bcc;
		}

		public void setBcc(String bcc) {
			this.Bcc = bcc;
		}

		public String getWhyInviteText() {
			return WhyInviteText;
		}

		public void setWhyInviteText(String whyInviteText) {
			this.WhyInviteText = whyInviteText;
		}

		public String getEmailAddressLabelText() {
			return EmailAddressLabelText;
		}

		public void setEmailAddressLabelText(String emailAddressLabelText) {
			this.EmailAddressLabelText = emailAddressLabelText;
		}

		public String getUploadUrl() {
			return UploadUrl;
		}

		public void setUploadUrl(String uploadUrl) {
			this.UploadUrl = uploadUrl;
		}
	}

	/**
	 * getRequestRecordsSettings fills all three texts with defaults only when the whole object is
	 * absent.
	 */
	public static class RequestRecordsSettings {
		@SerializedName("DefaultText")
		private String defaultText;
		@SerializedName("RenroRiaTagLine")
		private String renroRiaTagLine;
		@SerializedName("NoPetsText")
		private String noPetsText;

		public String getDefaultText() {
			return defaultText;
		}

		public void setDefaultText(String defaultText) {
			this.defaultText = defaultText;
		}

		public String getRenroRiaTagLine() {
			return renroRiaTagLine;
		}

		public void setRenroRiaTagLine(String renroRiaTagLine) {
			this.renroRiaTagLine = renroRiaTagLine;
		}

		public String getNoPetsText() {
			return noPetsText;
		}

		public void setNoPetsText(String noPetsText) {
			this.noPetsText = noPetsText;
		}
	}

	public static class MenuItems {
		/**
		 * Read from the Items key of the MenuItems object.
		 */
		private List<CustomMenuItem> Items;

		public List<CustomMenuItem> getItems() {
			// Null becomes a new empty list on each call, not stored here.
			return Items == null ? new ArrayList<CustomMenuItem>() : Items;
		}

		public void setItems(List<CustomMenuItem> items) {
			this.Items = items;
		}
	}

	/**
	 * Fields map to JSON keys equal to their names under default Gson naming, including the
	 * lowercase id.
	 */
	public static class CustomMenuItem implements IMenuItem {
		private String id;
		private String ActionUrl;
		private boolean Enabled;
		/**
		 * No setter exists; the value comes only from the payload and is false when the key is
		 * absent.
		 */
		private boolean ShowWithNationwide;
		private String LogoUrl;
		private int Position;
		private String TitleText;

		@Override
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getActionUrl() {
			return ActionUrl;
		}

		public void setActionUrl(String actionUrl) {
			this.ActionUrl = actionUrl;
		}

		@Override
		public boolean isEnabled() {
			return Enabled;
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.Enabled = enabled;
		}

		public boolean showWithNationwide() {
			return ShowWithNationwide;
		}

		/**
		 * The interface's icon URL is the LogoUrl value.
		 */
		@Override
		public String getIconUrl() {
			return LogoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.LogoUrl = logoUrl;
		}

		public int getPosition() {
			return Position;
		}

		public void setPosition(int position) {
			this.Position = position;
		}

		@Override
		public String getTitle() {
			return TitleText;
		}

		public void setTitleText(String titleText) {
			this.TitleText = titleText;
		}

		@Override
		public int getIcon() {
			return 0;
		}
	}
}
