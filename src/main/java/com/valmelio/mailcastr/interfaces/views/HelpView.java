/*
 * Declares no methods; it serves only as a type for help views.
 */
package com.valmelio.mailcastr.interfaces.views;

public interface HelpView {
}
