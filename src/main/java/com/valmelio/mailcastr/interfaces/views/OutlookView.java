/*
 * Exposes one step: starting account setup for a given email address.
 */
package com.valmelio.mailcastr.interfaces.views;

public interface OutlookView {

    void startAccountSetupActivity(String email);
}
