/*
 * Has no fields, so the class type is the whole message.
 */
package com.valmelio.mailcastr.presenters.events.read.detail;

public class DetailFailure {

    public DetailFailure() {

    }
}
