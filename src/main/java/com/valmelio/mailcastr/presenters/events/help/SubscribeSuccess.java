/*
 * An empty event class whose type alone carries the meaning.
 */
package com.valmelio.mailcastr.presenters.events.help;

public class SubscribeSuccess {

    public SubscribeSuccess() {

    }
}
