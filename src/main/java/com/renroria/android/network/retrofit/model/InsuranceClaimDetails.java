/*
 * Holds an insurance claim's invoice total, its display string and its attachments, and answers
 * queries over that list. getActiveAttachments and getImageUrls walk the same list with the same
 * filter, skipping null and deleted entries and taking a remote URL before a local URI, so their
 * results line up index by index. Instances come from the Builder, the Parcel constructor or the
 * setters, and the attachments are parceled as a plain list.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceClaimDetails implements Parcelable {

  private double invoiceTotal;
  private String formattedInvoiceTotal;
  private List<InsuranceClaimAttachment> attachments;

  public InsuranceClaimDetails() {
  }

  /**
   * Copies total, formatted total and attachment list from the builder; the list reference is
   * shared, not copied.
   */
  private InsuranceClaimDetails(Builder builder) {
    setInvoiceTotal(builder.invoiceTotal);
    setFormattedInvoiceTotal(builder.formattedInvoiceTotal);
    setAttachments(builder.attachments);
  }


  public double getInvoiceTotal() {
    return invoiceTotal;
  }

  public void setInvoiceTotal(double invoiceTotal) {
    this.invoiceTotal = invoiceTotal;
  }

  public String getFormattedInvoiceTotal() {
    return formattedInvoiceTotal;
  }

  public void setFormattedInvoiceTotal(String formattedInvoiceTotal) {
    this.formattedInvoiceTotal = formattedInvoiceTotal;
  }

  public List<InsuranceClaimAttachment> getAttachments() {
    // Creates and stores an empty list on first access, so this never returns null and items added
    // to the result stay in this object.
    if (attachments == null) {
      attachments = new ArrayList<>();
    }
    return attachments;
  }

  public void setAttachments(List<InsuranceClaimAttachment> attachments) {
    this.attachments = attachments;
  }

  public List<InsuranceClaimAttachment> getActiveAttachments() {
    // With no attachments a new empty list is returned, not the stored one.
    if (getAttachments() == null || getAttachments().size() == 0) {
      return new ArrayList<>();
    }
    List<InsuranceClaimAttachment> attachmentList = new ArrayList<>();
    for (InsuranceClaimAttachment attachment : getAttachments()) {
      // An entry counts when it is non-null, not deleted, and has either a remote URL or a local
      // URI; the else branch admits entries that have only a local URI.
      if (attachment != null && attachment.getUrl() != null && !attachment.isDeleted()) {
        attachmentList.add(attachment);
      } else if (attachment != null && attachment.getLocalUri() != null && !attachment.isDeleted()) {
        attachmentList.add(attachment);
      }
    }

    return attachmentList;
  }


  public List<Uri> getImageUrls() {
    if (getAttachments() == null || getAttachments().size() == 0) {
      return new ArrayList<>();
    }

    List<Uri> imageUrls = new ArrayList<>();
    for (InsuranceClaimAttachment attachment : getAttachments()) {
      if (attachment != null && attachment.getUrl() != null && !attachment.isDeleted()) {
        // The remote URL wins when both are present: an attachment with a URL and a local URI adds
        // only the parsed URL.
        imageUrls.add(Uri.parse(attachment.getUrl()));
      } else if (attachment != null && attachment.getLocalUri() != null && !attachment.isDeleted()) {
        imageUrls.add(attachment.getLocalUri());
      }
    }

    return imageUrls;
  }

  public Attachment getAttachmentByUrl(String url) {
    // A string that StringUtils.isEmpty rejects returns null without parsing; any other string is
    // parsed and matched by its string form.
    if (StringUtils.isEmpty(url)) {
      return null;
    }

    return getAttachmentByUrl(Uri.parse(url));
  }

  public Attachment getAttachmentByUrl(Uri url) {
    if (url == null) {
      return null;
    }

    // Returns the first attachment whose remote URL or local URI equals the given URI as a string;
    // unlike the list methods, deleted entries can match here.
    for (InsuranceClaimAttachment attachment : getAttachments()) {
      // Grouping: attachment is non-null and either (URL set and equal) or (local URI set and
      // equal).
      if (attachment != null
          && (attachment.getUrl() != null
          && attachment.getUrl().equals(url.toString())
          || (attachment.getLocalUri() != null && attachment.getLocalUri().toString()
          .equals(url.toString())))
          ) {
        return attachment;
      }
    }
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(this.invoiceTotal);
    dest.writeString(this.formattedInvoiceTotal);
    // writeList records each element with its class, which lets the Parcel constructor rebuild the
    // attachments from the loader it is given.
    dest.writeList(this.attachments);
  }

  protected InsuranceClaimDetails(Parcel in) {
    this.invoiceTotal = in.readDouble();
    this.formattedInvoiceTotal = in.readString();
    // The list is created before readList fills it, so a parceled null list comes back empty
    // rather than null.
    this.attachments = new ArrayList<>();
    in.readList(this.attachments, Attachment.class.getClassLoader());
  }

  public static final Parcelable.Creator<InsuranceClaimDetails> CREATOR = new Parcelable.Creator<InsuranceClaimDetails>() {
    @Override
    public InsuranceClaimDetails createFromParcel(Parcel source) {
      return new InsuranceClaimDetails(source);
    }

    @Override
    public InsuranceClaimDetails[] newArray(int size) {
      return new InsuranceClaimDetails[size];
    }
  };

  /**
   * Fluent builder: each setter stores one value and returns this so calls can be chained before
   * build.
   */
  public static final class Builder {

    private double invoiceTotal;
    private String formattedInvoiceTotal;
    private List<InsuranceClaimAttachment> attachments;
    private List<Uri> imageUrls;

    public Builder invoiceTotal(double invoiceTotal) {
      this.invoiceTotal = invoiceTotal;
      return this;
    }

    public Builder formattedInvoiceTotal(String formattedInvoiceTotal) {
      this.formattedInvoiceTotal = formattedInvoiceTotal;
      return this;
    }

    public Builder attachments(List<InsuranceClaimAttachment> attachments) {
      this.attachments = attachments;
      return this;
    }

    public Builder imageUrls(List<Uri> imageUrls) {
      this.imageUrls = imageUrls;
      return this;
    }

    public InsuranceClaimDetails build() {
      // Each call makes a new instance from the builder's current values.
      return new InsuranceClaimDetails(this);
    }
  }
}
