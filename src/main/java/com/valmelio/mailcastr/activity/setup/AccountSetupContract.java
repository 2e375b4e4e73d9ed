/*
 * Declares what a setup screen must do: move between the setup stages, show error and certificate
 * dialogs, open and close the Google and Outlook sign-in pages, and toggle the done button on the
 * names stage.
 */
package com.valmelio.mailcastr.activity.setup;

import android.content.Context;
import android.content.Intent;

import com.valmelio.mailcastr.Account;

import java.security.cert.X509Certificate;

/**
 * What AccountSetupPresenter asks of the account setup screen.
 */
public interface AccountSetupContract {

    interface View {
        void goToProvidersList();

        void goToBasics();

        /**
         * The permissions gate: autoconfiguration starts once the account permissions are held.
         */
        void goToAutoConfiguration();

        void goToAccountNames();

        void showWelcomeScreen(Account account);

        void setEmail(String email);

        void end();

        void goBack();

        void showAcceptKeyDialog(int msgResId, String host, String exMessage, X509Certificate certificate);

        void showErrorDialog(int msgResId, Object... args);

        /**
         * A call passing one int after the message id binds to this overload, not to the varargs
         * one, since Java prefers a fixed-arity match.
         */
        void showErrorDialog(int msgResId, int dialogId);

        void showErrorDialog(String message);

        void setMessage(int msgResId);

        void startIntentForResult(Intent intent, int requestCode);

        void openGmailUrl(String url);

        void openOutlookUrl(String url);

        void closeAuthDialog();

        void setDoneButtonInNamesEnabled(boolean enable);

        Context getContext();
    }
}
