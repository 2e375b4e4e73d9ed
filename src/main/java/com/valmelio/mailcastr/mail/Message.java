package com.valmelio.mailcastr.mail;

/*ONE EMAIL, AS FAR AS ITS RECIPIENTS GO*/
public abstract class Message {

    public enum RecipientType {
        TO, CC
    }

    public abstract Address[] getRecipients(RecipientType type);
}
