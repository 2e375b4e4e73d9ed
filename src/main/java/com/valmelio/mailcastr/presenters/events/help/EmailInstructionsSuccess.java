/*
 * Has no fields, so it signals by its type alone.
 */
package com.valmelio.mailcastr.presenters.events.help;

public class EmailInstructionsSuccess {

    public EmailInstructionsSuccess() {
    }
}
