/*
 * Describes one activity entry in a DetailDataResponse: when it happened, the device and location
 * Details, and a tracker type and URL. All of these are parsed from the JSON keys shown.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActivityData
{
	@SerializedName("created_at")
	Date created_at;

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public Date getCreated_at() {
		return created_at;
	}

	@SerializedName("details")
	Details details;
	/**
	 * tracker_type is an int, so it reads 0 when the key is absent.
	 */
	@SerializedName("tracker_type")
	int tracker_type;
	@SerializedName("tracker_url")
	String tracker_url;

	public int getTracker_type() {
		return tracker_type;
	}

	public String getTracker_url() {
		return tracker_url;
	}

	public Details getDetails() {
		return details;
	}
}
