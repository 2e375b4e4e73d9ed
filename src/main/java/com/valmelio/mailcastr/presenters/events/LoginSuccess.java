/*
 * Event holding one email string, read back through getEmail.
 */
package com.valmelio.mailcastr.presenters.events;

public class LoginSuccess {
    String email;

    public String getEmail() {
        return email;
    }
}
