/*
 * Receives fetched message details as an ImapIdStatus, or a request to clear the account.
 */
package com.valmelio.mailcastr.interfaces.views;

import com.valmelio.mailcastr.apis.responseTypes.ImapIdStatus;

public interface MessageView {
    void onFetchDetailsSuccess(ImapIdStatus detailResponse);

    void onClearAccount();
}
