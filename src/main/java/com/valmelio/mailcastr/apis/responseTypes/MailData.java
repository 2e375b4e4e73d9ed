/*
 * Describes the mail behind a tracker: sender, receivers, subject and message count, plus several
 * thread and message identifiers. These are the thread id, a permmsgid, a vendor thread and
 * message id pair and an RFC 822 thread and message id pair. Each field has a getter and a setter,
 * and the JSON keys come from @SerializedName.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MailData implements Serializable
{
	@SerializedName("threadid")
	String threadid;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public ArrayList<Receiver> getReceiver() {
		return receiver;
	}

	public void setReceiver(ArrayList<Receiver> receiver) {
		this.receiver = receiver;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}

	public String getThreadid() {
		return threadid;
	}

	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}

	public String getPermmsgid() {
		return permmsgid;
	}

	public void setPermmsgid(String permmsgid) {
		this.permmsgid = permmsgid;
	}

	public String getRfc822_msgid() {
		return rfc822_msgid;
	}

	public void setRfc822_msgid(String rfc822_msgid) {
		this.rfc822_msgid = rfc822_msgid;
	}

	public String getRfc822_threadid() {
		return rfc822_threadid;
	}

	public void setRfc822_threadid(String rfc822_threadid) {
		this.rfc822_threadid = rfc822_threadid;
	}

	public String getVendor_threadid() {
		return vendor_threadid;
	}

	public void setVendor_threadid(String vendor_threadid) {
		this.vendor_threadid = vendor_threadid;
	}

	/**
	 * The getter and setter say messageid while the field and JSON key are vendor_msgid, so a
	 * search for only one of these names misses the other.
	 */
	public String getVendor_messageid() {
		return vendor_msgid;
	}

	public void setVendor_messageid(String vendor_msgid) {
		this.vendor_msgid = vendor_msgid;
	}

	@SerializedName("permmsgid")
	String permmsgid;

	@SerializedName("vendor_threadid")
	String vendor_threadid;

	@SerializedName("vendor_msgid")
	String vendor_msgid;

	@SerializedName("sender")
	String sender;

	/**
	 * receiver stays null, not empty, when the key is missing, so callers iterating it must check
	 * for null first.
	 */
	@SerializedName("receiver")
	ArrayList<Receiver> receiver;

	@SerializedName("subject")
	String subject;

	/**
	 * msg_count is a primitive, so it reads 0 when the key is absent.
	 */
	@SerializedName("msg_count")
	int msg_count;

	/**
	 * These keys match those CreateTrackerData sends for the same two ids, rfc822_threadid and a
	 * message id key of rfc822_msgid. ImapIdStatus reads its ids under different names.
	 */
	@SerializedName("rfc822_threadid")
	String rfc822_threadid;

	@SerializedName("rfc822_msgid")
	String rfc822_msgid;

}
