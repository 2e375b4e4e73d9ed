/*
 * Empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.valmelio.mailcastr.fcm.events;

public class SentPush {
}
