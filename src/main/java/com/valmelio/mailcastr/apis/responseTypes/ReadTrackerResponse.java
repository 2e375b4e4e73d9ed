/*
 * Reply of getReadTrackerList, holding a count and one page of TrackerData entries, the same shape
 * as SentTrackerResponse.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReadTrackerResponse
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
