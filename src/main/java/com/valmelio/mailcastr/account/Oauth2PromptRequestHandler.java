package com.valmelio.mailcastr.account;

/**
 * Shows a provider's sign-in page when a token store asks for it.
 */
public interface Oauth2PromptRequestHandler {

    void handleOutlookRedirectUrl(String url);
}
