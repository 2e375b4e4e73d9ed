/*
 * A marker event with no fields and an empty constructor.
 */
package com.valmelio.mailcastr.presenters.events.read.update;

public class UpdateFailure {

    public UpdateFailure() {

    }
}
