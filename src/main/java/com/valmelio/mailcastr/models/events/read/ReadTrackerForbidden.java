/*
 * A marker event without fields, told apart by class.
 */
package com.valmelio.mailcastr.models.events.read;

public class ReadTrackerForbidden {
}
