/*
 * Declares an empty class; its type alone carries the meaning.
 */
package com.valmelio.mailcastr.activity.events;

public class SentWithTracker {
}
