/*
 * Content of a message part that callers can read as a stream, re-encode, or serialize to an
 * output stream.
 */
package com.valmelio.mailcastr.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*TO MANIPULATE THE CONTENT OF AN EMAIL*/
public interface Body {

    InputStream getInputStream() throws MessagingException;
    void setEncoding(String encoding) throws MessagingException;
    void writeTo(OutputStream out) throws IOException, MessagingException;

}
