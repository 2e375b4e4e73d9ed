/*
 * Device, operating system and location of one activity, read from the device, operating_system
 * and location_data keys. Java serialization of this class also writes the nested LocationData,
 * which is Serializable as well.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Details implements Serializable
{
	public String getOperating_system() {
		return operating_system;
	}

	public LocationData getLocation_data() {
		return location_data;
	}

	public String getDevice() {
		return device;
	}

	@SerializedName("operating_system")
	String operating_system;
	@SerializedName("location_data")
	LocationData location_data;
	@SerializedName("device")
	String device;
}
