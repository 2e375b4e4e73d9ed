/*
 * Status record for one tracked message, keyed by tag and by its RFC 822 message and thread ids,
 * with a status code, read count, read flag and last read time. Every field has a getter and a
 * setter except rfc822_thread_id, which can be set but not read back through this class.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ImapIdStatus implements Serializable
{
	@SerializedName("tag")
	String tag;

	@SerializedName("status")
	int status;

	/**
	 * last_read_time is parsed as a Date, so the text in the JSON must match the date format of
	 * the Gson instance in use.
	 */
	@SerializedName("last_read_time")
	Date last_read_time;

	@SerializedName("read_count")
	int read_count;

	/**
	 * is_read is an int rather than a boolean, so the JSON is expected to send a number here; Gson
	 * rejects true or false for an int field.
	 */
	@SerializedName("is_read")
	int is_read;

	/**
	 * These keys are rfc822_message_id and rfc822_thread_id, while CreateTrackerData and MailData
	 * use rfc822_messageid, rfc822_msgid and rfc822_threadid.
	 */
	@SerializedName("rfc822_message_id")
	String rfc822_message_id;

	@SerializedName("rfc822_thread_id")
	String rfc822_thread_id;

	public void setRfc822_thread_id(String rfc822_thread_id) {
		this.rfc822_thread_id = rfc822_thread_id;
	}

	public String getRfc822_message_id() {
		return rfc822_message_id;
	}

	public void setRfc822_message_id(String rfc822_message_id) {
		this.rfc822_message_id = rfc822_message_id;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public Date getLast_read_time() {
		return last_read_time;
	}

	public void setLast_read_time(Date last_read_time) {
		this.last_read_time = last_read_time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
