/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.valmelio.mailcastr.apis.responseTypes;

public class PushData
{
}
