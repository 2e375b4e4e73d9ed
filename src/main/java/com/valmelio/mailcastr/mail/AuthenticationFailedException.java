/*
 * MessagingException subtype for failed logins, built with a message and optionally the underlying
 * cause.
 */
package com.valmelio.mailcastr.mail;

/*THROWN FOR AUTHENTICATION FAILED*/
public class AuthenticationFailedException extends MessagingException {

    public AuthenticationFailedException(String message) {
        super(message);
    }

    public AuthenticationFailedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
