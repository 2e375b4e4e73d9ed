/*
 * Reply of refreshLogin, carrying only the new app token under the key token.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefreshLoginResponse implements Serializable
{
	@SerializedName("token")
	String token;

	public String getToken() {
		return token;
	}
}
