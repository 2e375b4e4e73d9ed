/*
 * Country and city of an activity, read from the country and city keys. Both stay null when the
 * JSON leaves them out.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationData implements Serializable
{
	@SerializedName("country")
	String country;

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	@SerializedName("city")
	String city;
}
