/*
 * An empty event, so its class type is the whole message.
 */
package com.valmelio.mailcastr.presenters.events.help;

public class EmailInstructionsFailure {

    public EmailInstructionsFailure() {

    }
}
