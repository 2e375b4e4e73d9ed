/*
 * Six constants naming the authentication mechanisms a mail connection may use.
 */
package com.valmelio.mailcastr.mail;

public enum AuthType {
    PLAIN,
    CRAM_MD5,
    XOAUTH2,
    EXTERNAL,
    AUTOMATIC, LOGIN
}
