package com.valmelio.mailcastr;

/**
 * An address an account sends as.
 */
public class Identity {
    private final String email;

    public Identity(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
