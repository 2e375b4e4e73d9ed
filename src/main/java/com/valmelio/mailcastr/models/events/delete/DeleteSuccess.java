/*
 * Carries no data; only its class tells receivers anything.
 */
package com.valmelio.mailcastr.models.events.delete;

public class DeleteSuccess {
}
