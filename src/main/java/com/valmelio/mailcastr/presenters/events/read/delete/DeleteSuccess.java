/*
 * An empty marker event with only a no-argument constructor.
 */
package com.valmelio.mailcastr.presenters.events.read.delete;

public class DeleteSuccess {

    public DeleteSuccess() {

    }
}
