/*
 * Has no data, so its class type is the whole signal.
 */
package com.valmelio.mailcastr.presenters.events.read.update;

public class UpdateSuccess {

    public UpdateSuccess() {

    }
}
