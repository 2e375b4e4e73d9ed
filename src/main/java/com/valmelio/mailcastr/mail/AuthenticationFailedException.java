package com.valmelio.mailcastr.mail;

/*THROWN FOR AUTHENTICATION FAILED*/
public class AuthenticationFailedException extends MessagingException {

    public AuthenticationFailedException(String s) {
        super(s);
    }

    public AuthenticationFailedException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
