/*
 * Marker event whose posting is the whole message.
 */
package com.valmelio.mailcastr.models.events.sent;

public class SentTrackerFailure {
}
