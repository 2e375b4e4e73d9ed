/*
 * Carries no data, so receivers react only to its type.
 */
package com.valmelio.mailcastr.presenters.events.help;

public class SubscribeFailure {
    public SubscribeFailure() {

    }
}
