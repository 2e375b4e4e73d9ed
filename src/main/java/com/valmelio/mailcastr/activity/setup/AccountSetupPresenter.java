package com.valmelio.mailcastr.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.account.Oauth2PromptRequestHandler;
import com.valmelio.mailcastr.account.OutlookOAuth2TokenStore;
import com.valmelio.mailcastr.mail.AuthenticationFailedException;
import com.valmelio.mailcastr.mail.oauth.OAuth2AuthorizationCodeFlowTokenProvider;

import java.security.cert.X509Certificate;

/**
 * Drives account setup: providers list, basics (with the provider's sign-in page), the
 * autoconfiguration gate that stores the Account, names, and the welcome screen.
 */
public class AccountSetupPresenter implements Oauth2PromptRequestHandler {

    public enum Stage {
        PROVIDERS_LIST, AUTOCONFIGURATION, BASICS, ACCOUNT_NAMES
    }

    /**
     * The app's redirect address: the sign-in pages send their code here, and the web view
     * clients catch it.
     */
    public static final String REDIRECT_URI = "https://redirect.example/pixel.gif/";
    private static final String GMAIL_AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth?"
            + "client_id=YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com&response_type=code&"
            + "scope=email https://mail.google.com/&redirect_uri=" + REDIRECT_URI + "&login_hint=";
    private static final String OUTLOOK_CLIENT_ID = "YOUR_CLIENT_ID";
    /** Request code of the app settings screen opened when a permission is permanently denied. */
    static final int REQUEST_APP_SETTINGS = 3;

    private final Context context;
    private final Preferences preferences;
    private AccountSetupContract.View view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Stage stage;
    private AccountConfigImpl accountConfig = new AccountConfigImpl();
    private Account account;
    private boolean editSettings;
    private OutlookOAuth2TokenStore outlookTokenStore;
    /** True while a sign-in page is open and has not yet answered. */
    private boolean waitingForCode;

    public AccountSetupPresenter(Context context, Preferences preferences, AccountSetupContract.View view) {
        this.context = context;
        this.preferences = preferences;
        this.view = view;
    }

    public void onGetAccountConfig(AccountConfigImpl config) {
        if (config != null) {
            accountConfig = config;
        }
    }

    /**
     * The first account is the default one anyway, so the flag changes nothing here.
     */
    public void onGetMakeDefault(boolean makeDefault) {
    }

    /**
     * A stored account's uuid puts the setup in edit mode for that account.
     */
    public void onGetAccountUuid(String accountUuid) {
        if (accountUuid != null) {
            account = preferences.getAccount(accountUuid);
            editSettings = account != null;
        }
    }

    public boolean isEditSettings() {
        return editSettings;
    }

    public Account getAccount() {
        return account;
    }

    public AccountConfigImpl getAccountConfig() {
        return accountConfig;
    }

    /**
     * The presenter's own state comes back through onGetAccountConfig; the restored views need
     * nothing from it.
     */
    public void onRestoreStart() {
    }

    public void onRestoreEnd() {
    }

    public void onProvidersListStart() {
        stage = Stage.PROVIDERS_LIST;
    }

    public void onBasicsStart() {
        stage = Stage.BASICS;
    }

    /**
     * Outlook: OutlookOAuth2TokenStore asks for the Microsoft page, whose code it exchanges.
     */
    public void onNextButtonInBasicViewClicked(String provider) {
        accountConfig.provider = provider;
        outlookTokenStore = new OutlookOAuth2TokenStore(context);
        outlookTokenStore.setPromptRequestHandler(this);
        waitingForCode = true;
        outlookTokenStore.showAuthDialog();
    }

    /**
     * Google: the address is already signed in with the server; its Google page is shown for it.
     * No password is used.
     */
    public void onNextButtonInBasicViewClicked(String provider, String email, String password) {
        accountConfig.provider = provider;
        accountConfig.email = email;
        waitingForCode = true;
        view.openGmailUrl(GMAIL_AUTH_URL + Uri.encode(email));
    }

    @Override
    public void handleOutlookRedirectUrl(String url) {
        view.openOutlookUrl(url);
    }

    /**
     * The sign-in page answered with a code. An Outlook code is exchanged (this signs the address
     * in with the server) off the main thread; then the autoconfiguration gate follows.
     */
    public void onOAuthCodeGot(final String code) {
        waitingForCode = false;
        view.closeAuthDialog();
        if (!"OUTLOOK".equals(accountConfig.provider)) {
            view.goToAutoConfiguration();
            return;
        }
        final OutlookOAuth2TokenStore store = outlookTokenStore;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OAuth2AuthorizationCodeFlowTokenProvider.Tokens tokens = null;
                try {
                    tokens = store.exchangeCode(OUTLOOK_CLIENT_ID, code);
                } catch (AuthenticationFailedException e) {
                    // reported below as a failed sign-in
                }
                final OAuth2AuthorizationCodeFlowTokenProvider.Tokens result = tokens;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        if (result == null) {
                            view.showErrorDialog(context.getString(R.string.account_setup_oauth_failed));
                        } else {
                            accountConfig.email = result.email;
                            view.setEmail(result.email);
                            view.goToAutoConfiguration();
                        }
                    }
                });
            }
        }).start();
    }

    public void onErrorWhenGettingOAuthCode(String error) {
        waitingForCode = false;
        view.closeAuthDialog();
        view.showErrorDialog(context.getString(R.string.account_setup_oauth_error, error));
    }

    /**
     * A page closed before it answered means the user left the sign-in.
     */
    public void onWebViewDismiss(String provider) {
        if (waitingForCode) {
            waitingForCode = false;
            view.showErrorDialog(context.getString(R.string.account_setup_oauth_cancelled));
        }
    }

    /**
     * Past the permissions gate: the Account for the address is stored, then linking and names
     * follow.
     */
    public void onCheckingStart(Stage stage) {
        this.stage = stage;
        account = new Account(accountConfig.email);
        account.save(preferences);
        AppClass.setServicesEnabled(context);
        view.goToAccountNames();
    }

    /**
     * This app checks no mail server, so an accepted certificate just lets autoconfiguration go on.
     */
    public void onCertificateAccepted(X509Certificate certificate) {
        onCheckingStart(Stage.AUTOCONFIGURATION);
    }

    public void onNamesStart() {
        stage = Stage.ACCOUNT_NAMES;
        view.setDoneButtonInNamesEnabled(false);
    }

    public void onInputChangedInNames(String name, String description) {
        view.setDoneButtonInNamesEnabled(!TextUtils.isEmpty(name.trim()));
    }

    /**
     * The description is kept only when one is given; the account then shows its address.
     */
    public void onNextButtonInNamesClicked(String name, String description) {
        account.setName(name);
        if (!TextUtils.isEmpty(description.trim())) {
            account.setDescription(description);
        }
        account.save(preferences);
        view.showWelcomeScreen(account);
    }

    /**
     * Back leaves the setup from the providers list and from names (the account is stored by
     * then); from basics and autoconfiguration it returns to the providers list.
     */
    public void onBackPressed() {
        switch (stage) {
            case PROVIDERS_LIST:
            case ACCOUNT_NAMES:
                view.end();
                break;
            case BASICS:
            case AUTOCONFIGURATION:
                view.goToProvidersList();
                break;
        }
    }

    /**
     * Back from the app settings screen, the permissions are checked again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS) {
            view.goToAutoConfiguration();
        }
    }

    public void onResume() {
    }

    /**
     * An Outlook exchange that ends later finds no view and does nothing.
     */
    public void onDestroy() {
        view = null;
    }
}
