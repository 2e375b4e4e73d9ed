package com.valmelio.mailcastr.mail.oauth;

/**
 * The OAuth 2 authorization code flow: a code from the provider's sign-in page is exchanged for
 * tokens.
 */
public class OAuth2AuthorizationCodeFlowTokenProvider {

    /**
     * What an exchange of a code gives: the provider's access and refresh tokens and the address
     * they belong to.
     */
    public static class Tokens {
        public final String accessToken;
        public final String refreshToken;
        public final String email;

        public Tokens(String accessToken, String refreshToken, String email) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.email = email;
        }
    }
}
