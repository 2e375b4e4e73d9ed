/*
 * Receives see-all results: success with a SeeAllSuccess event, failure, payment required or not,
 * an update prompt, or a request to clear the account.
 */
package com.valmelio.mailcastr.interfaces.views;

import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

public interface SeeAllView {

    void onSeeAllDetailsSuccess(SeeAllSuccess event);

    void onSeeAllDetailsFailure();

    void onPaymentRequired();

    void onPaymentNotRequired();

    void onShowUpdate();

    void onClearAccount();
}
