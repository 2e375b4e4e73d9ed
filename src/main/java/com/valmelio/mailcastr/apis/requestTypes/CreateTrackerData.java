/*
 * Request body for createTracker, filled through setters and serialized with the JSON keys given
 * by each @SerializedName. Java names such as sub or rfc822_msgid therefore differ from the keys
 * the server receives, for example tracker_subject and rfc822_messageid.
 */
package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateTrackerData implements Serializable
{
	@SerializedName("tracker_tag")
	String tag;

	@SerializedName("tracker_subject")
	String sub;

	@SerializedName("tracker_to")
	ArrayList<To> to;

	@SerializedName("tracker_from")
	String from;

	@SerializedName("rfc822_threadid")
	String rfc822_threadid;

	@SerializedName("rfc822_messageid")
	String rfc822_msgid;

	/**
	 * status is a primitive int, so it is sent as 0 if setStatus is never called. Unset String and
	 * list fields stay null, and with Gson's default settings they are left out of the JSON.
	 */
	@SerializedName("status")
	int status;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	@SerializedName("access_token")
	String access_token;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTo(ArrayList<To> to) {
		this.to = to;
	}

	public void setRfc822_threadid(String rfc822_threadid) {
		this.rfc822_threadid = rfc822_threadid;
	}

	public void setRfc822_msgid(String rfc822_msgid) {
		this.rfc822_msgid = rfc822_msgid;
	}


}
