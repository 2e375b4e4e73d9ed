/*
 * Reply of login, holding the app token, the vendor access and refresh tokens, the user record and
 * the tracker totals, each under its own JSON key.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class LoginResponse
{
	@SerializedName("token")
	String token;

	@SerializedName("vendor_access_token")
	String vendor_access_token;

	@SerializedName("vendor_refresh_token")
	String vendor_refresh_token;

	@SerializedName("user")
	User user;

	/**
	 * Tracker here holds only a total count and a read count, both 0 when absent.
	 */
	@SerializedName("tracker")
	Tracker tracker;

	public String getToken() {
		return token;
	}

	public String getVendor_access_token() {
		return vendor_access_token;
	}

	public String getVendor_refresh_token() {
		return vendor_refresh_token;
	}

	public User getUser() {
		return user;
	}

	public Tracker getTracker() {
		return tracker;
	}
}
