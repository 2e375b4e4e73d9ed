/*
 * Empty event type: posting an instance is the whole signal.
 */
package com.valmelio.mailcastr.models.events;

public class ShowUpdate {
}
