package com.valmelio.mailcastr.presenters.events.sent;

/**
 * Carries no data, so receivers tell it apart only by type.
 */
public class SentTrackerForbidden {
    public SentTrackerForbidden() {

    }
}
