/*
 * Callbacks for message-detail work: a fetch success delivers an ImapIdStatus, fetch and status
 * updates can both ask to clear the account, and the read listener declares no methods.
 */
package com.valmelio.mailcastr.interfaces.models;

import com.valmelio.mailcastr.apis.responseTypes.ImapIdStatus;

public interface MessageViewModel {
    interface OnFetchDetailsListener {
        void onFetchDetailsSuccess(ImapIdStatus detailResponse);

        void onClearAccount();
    }
    interface OnUpdateStatusListener {
        void onClearAccount();
    }
    interface OnUpdateReadListener {
    }
}
