/*
 * Has no fields, so its class type is the entire signal.
 */
package com.valmelio.mailcastr.presenters.events.read;

public class ReadTrackerFailure {

    public ReadTrackerFailure() {

    }
}
