/*
 * Contract for serializable records with unread state, text, a modification date, and a URL
 * obtained for a given pet id.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;
import java.util.Date;

public interface IWebMedicalRecord extends Serializable {

  boolean isUnread();

  String getText();

  Date getDateModified();

  void setRead(boolean isRead);

  String getUrl(int petId);
}
