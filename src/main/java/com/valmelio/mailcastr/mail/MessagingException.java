package com.valmelio.mailcastr.mail;

/*THROWN WHEN A MAIL OPERATION FAILS*/
public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
