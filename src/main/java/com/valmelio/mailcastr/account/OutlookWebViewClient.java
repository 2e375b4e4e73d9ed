package com.valmelio.mailcastr.account;

import com.valmelio.mailcastr.activity.setup.AccountSetupPresenter;

/**
 * The Microsoft sign-in page redirects to the same redirect address with its code, so it is
 * caught the same way as Google's.
 */
public class OutlookWebViewClient extends GmailWebViewClient {

    public OutlookWebViewClient(AccountSetupPresenter presenter) {
        super(presenter);
    }
}
