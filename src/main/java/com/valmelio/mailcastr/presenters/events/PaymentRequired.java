/*
 * An empty event whose meaning comes only from its class type.
 */
package com.valmelio.mailcastr.presenters.events;

public class PaymentRequired {
    public PaymentRequired() {
    }
}
