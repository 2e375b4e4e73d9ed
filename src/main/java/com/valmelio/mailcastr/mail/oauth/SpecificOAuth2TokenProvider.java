package com.valmelio.mailcastr.mail.oauth;

import com.valmelio.mailcastr.mail.AuthenticationFailedException;

/**
 * The token side of one OAuth 2 provider: its sign-in page, the exchange of the page's code and
 * the renewal of its tokens.
 */
public abstract class SpecificOAuth2TokenProvider {

    public abstract OAuth2AuthorizationCodeFlowTokenProvider.Tokens exchangeCode(String clientId, String preAuthCode)
            throws AuthenticationFailedException;

    public abstract String[] refreshToken(String email, String refreshToken) throws AuthenticationFailedException;

    /**
     * Asks for the provider's sign-in page to be shown.
     */
    public abstract void showAuthDialog();

    public abstract String getEmail();
}
