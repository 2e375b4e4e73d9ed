/*
 * Carries no data, so receivers tell it apart only by its type.
 */
package com.valmelio.mailcastr.presenters.events;

public class PaymentNotRequired {

    public PaymentNotRequired() {

    }
}
