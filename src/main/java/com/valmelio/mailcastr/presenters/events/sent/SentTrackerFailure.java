/*
 * An empty event whose meaning lies in its type alone.
 */
package com.valmelio.mailcastr.presenters.events.sent;

public class SentTrackerFailure {
    public SentTrackerFailure() {

    }
}
