/*
 * Declares an empty class that holds no state and has no behaviour.
 */
package com.valmelio.mailcastr.activity;

public class RefreshAccounts {
}
