/*
 * Event carrying the uuid given at construction, read back through getUuid.
 */
package com.valmelio.mailcastr.jobqueue.events.delete;

public class DeleteSuccess {

    String uuid;

    public DeleteSuccess(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
