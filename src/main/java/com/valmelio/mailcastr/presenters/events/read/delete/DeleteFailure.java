/*
 * Carries no data, so receivers tell it apart by its type.
 */
package com.valmelio.mailcastr.presenters.events.read.delete;

public class DeleteFailure {

    public DeleteFailure() {

    }
}
