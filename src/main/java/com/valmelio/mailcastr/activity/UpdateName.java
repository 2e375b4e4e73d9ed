/*
 * An empty Serializable type with no fields or behaviour of its own.
 */
package com.valmelio.mailcastr.activity;

import java.io.Serializable;

public class UpdateName implements Serializable{
}
