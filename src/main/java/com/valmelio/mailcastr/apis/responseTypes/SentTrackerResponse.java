/*
 * Reply of getTrackerList, holding a count and the TrackerData entries of the requested page.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SentTrackerResponse
{
	@SerializedName("count")
	int count;

	@SerializedName("data")
	ArrayList<TrackerData> data;

	public int getCount() {
		return count;
	}

	public ArrayList<TrackerData> getData() {
		return data;
	}
}
