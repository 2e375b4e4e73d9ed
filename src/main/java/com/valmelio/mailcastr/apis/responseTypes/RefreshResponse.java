/*
 * Reply of refreshToken, carrying a new vendor access token and vendor refresh token. Either one
 * is null if the reply leaves its key out.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefreshResponse implements Serializable
{
	@SerializedName("vendor_access_token")
	String vendor_access_token;

	@SerializedName("vendor_refresh_token")
	String vendor_refresh_token;

	public String getVendor_access_token() {
		return vendor_access_token;
	}

	public String getVendor_refresh_token() {
		return vendor_refresh_token;
	}
}
