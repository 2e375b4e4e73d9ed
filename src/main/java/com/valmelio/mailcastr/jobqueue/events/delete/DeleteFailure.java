/*
 * Empty event class whose type alone carries its meaning to subscribers.
 */
package com.valmelio.mailcastr.jobqueue.events.delete;

public class DeleteFailure {
}
