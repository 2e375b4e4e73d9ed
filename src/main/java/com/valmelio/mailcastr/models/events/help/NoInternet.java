/*
 * Field-less event type in the help package, separate from the others.
 */
package com.valmelio.mailcastr.models.events.help;

public class NoInternet {
}
