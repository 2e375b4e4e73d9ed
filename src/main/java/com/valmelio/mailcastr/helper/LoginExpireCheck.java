package com.valmelio.mailcastr.helper;

public class LoginExpireCheck {
    
    /**
     * Check if token has expired.
     * Always returns false presently.
     *
     * @param expiration expiry time of the token
     * @return if the token has expired
     */
    public static boolean isTokenExpired(long expiration) {
	// The expiration value is not read, so no token counts as expired.
	return false;
    }
}
