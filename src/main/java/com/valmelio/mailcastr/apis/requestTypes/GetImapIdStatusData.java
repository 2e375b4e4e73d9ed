/*
 * Request body for getImapIdStatus that declares no fields, so it carries no data.
 */
package com.valmelio.mailcastr.apis.requestTypes;

public class GetImapIdStatusData {
}
