/*
 * Marker class carrying no data, distinct from models.events.delete.DeleteSuccess.
 */
package com.valmelio.mailcastr.presenters.events.sent.delete;

public class DeleteSuccess {
}
