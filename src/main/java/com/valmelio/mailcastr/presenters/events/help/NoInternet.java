/*
 * A marker event with no payload and only an empty constructor.
 */
package com.valmelio.mailcastr.presenters.events.help;

public class NoInternet {
    public NoInternet() {

    }
}
