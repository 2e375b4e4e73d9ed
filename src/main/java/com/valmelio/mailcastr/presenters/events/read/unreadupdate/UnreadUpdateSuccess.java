/*
 * Carries no payload, so receivers react to its type alone.
 */
package com.valmelio.mailcastr.presenters.events.read.unreadupdate;

public class UnreadUpdateSuccess {
    public UnreadUpdateSuccess() {

    }
}
