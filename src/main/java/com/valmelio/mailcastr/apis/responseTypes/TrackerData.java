/*
 * One tracked mail as listed by the tracker endpoints, holding its tag, creation time, MailData,
 * status, open count, unread count and last open date. Equality and hashing use only the tag.
 * Lists and hash-based sets therefore treat two entries with the same tag as the same tracker even
 * when their counts or status differ.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmelio.mailcastr.helper.Log;

import java.io.Serializable;
import java.util.Date;

public class TrackerData implements Serializable
{
	/**
	 * TAG labels this class in the debug log lines written by equals.
	 */
	String TAG = "TrackerData";
	/**
	 * The JSON key tag fills uuid, so getUuid returns the tag that the tracker/{tag}/ endpoints
	 * take as their path value.
	 */
	@SerializedName("tag")
	String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public MailData getMail_data() {
		return mail_data;
	}

	public void setMail_data(MailData mail_data) {
		this.mail_data = mail_data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getLast_read_date() {
		return last_read_date;
	}

	public void setLast_read_date(Date last_read_date) {
		this.last_read_date = last_read_date;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

	@SerializedName("created_at")
	Date created_at;

	@SerializedName("mail_data")
	MailData mail_data;

	@SerializedName("status")
	int status;

	/**
	 * The JSON keys differ from the field names here: last_mail_open_date fills last_read_date and
	 * mail_open_count fills read_count.
	 */
	@SerializedName("last_mail_open_date")
	Date last_read_date;

	@SerializedName("mail_open_count")
	int read_count;

	@SerializedName("unread_count")
	int unread_count;

	int read;
	int sent;

	@Override
	public boolean equals(Object obj)
	{
		// Anything but a TrackerData is unequal; two trackers without a tag are equal.
		if (!(obj instanceof TrackerData)) {
			return false;
		}
		// Each comparison logs both tags and the outcome before returning, so a list lookup
		// through equals writes three log lines per element it checks.
		Log.d(TAG,"equalsuuid      : "+uuid);
		Log.d(TAG,"equalsobjectuuid: "+((TrackerData) obj).uuid);
		Log.d(TAG,"equals          : "+TextUtils.equals(uuid, ((TrackerData) obj).uuid));

		// TextUtils.equals treats two null tags as equal, which matches hashCode giving 0 for a
		// null tag.
		return TextUtils.equals(uuid, ((TrackerData) obj).uuid);
	}

	@Override
	public int hashCode() {
		// Equal tags give equal hashes, as HashSet and HashMap require. For example, two entries
		// tagged abc land in the same bucket and compare equal whatever their status or counts.
		return uuid == null ? 0 : uuid.hashCode();
	}

	public int getRead() {
		return read;
	}

	public int getSent() {
		return sent;
	}
}
