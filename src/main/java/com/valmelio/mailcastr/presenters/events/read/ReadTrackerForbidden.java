/*
 * An empty event whose meaning comes from its type alone.
 */
package com.valmelio.mailcastr.presenters.events.read;

public class ReadTrackerForbidden {
    public ReadTrackerForbidden() {
    }
}
