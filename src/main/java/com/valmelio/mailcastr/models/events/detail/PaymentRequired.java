/*
 * Marker event with no state; its type is the message.
 */
package com.valmelio.mailcastr.models.events.detail;

public class PaymentRequired {
}
