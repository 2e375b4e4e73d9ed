/*
 * Wraps a single token string, which is serialized under the JSON key token.
 */
package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

public class Token
{
	@SerializedName("token")
	String token;

	public void setToken(String token)
	{
		this.token = token;
	}
}
