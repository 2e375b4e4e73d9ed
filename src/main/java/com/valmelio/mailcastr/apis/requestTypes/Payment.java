/*
 * Request body type for the plan endpoint; it declares no fields, so it carries no data.
 */
package com.valmelio.mailcastr.apis.requestTypes;

public class Payment
{
}
