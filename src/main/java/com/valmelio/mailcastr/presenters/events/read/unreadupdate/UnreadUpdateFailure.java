/*
 * An empty event, so only its class type carries meaning.
 */
package com.valmelio.mailcastr.presenters.events.read.unreadupdate;

public class UnreadUpdateFailure {

    public UnreadUpdateFailure() {

    }
}
