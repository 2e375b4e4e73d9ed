package com.valmelio.mailcastr.account;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelio.mailcastr.activity.setup.AccountSetupPresenter;

/**
 * Catches the sign-in page's redirect to the app's redirect address: the address is not loaded,
 * its code (or error) goes to the presenter instead. Every other address loads as usual.
 */
public class GmailWebViewClient extends WebViewClient {
    private final AccountSetupPresenter presenter;

    public GmailWebViewClient(AccountSetupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(AccountSetupPresenter.REDIRECT_URI)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        if (code != null) {
            presenter.onOAuthCodeGot(code);
        } else {
            presenter.onErrorWhenGettingOAuthCode(uri.getQueryParameter("error"));
        }
        return true;
    }
}
