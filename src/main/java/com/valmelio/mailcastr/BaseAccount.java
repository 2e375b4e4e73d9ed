package com.valmelio.mailcastr;

/**
 * What an account list shows of an account.
 */
public interface BaseAccount {
    String getEmail();

    String getDescription();
}
