/*
 * Three choices of transport security a mail connection can require.
 */
package com.valmelio.mailcastr.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
