/*
 * Pairs a tracker tag with a new numeric status, which MessagingController stores on the row whose
 * MailTag matches.
 */
package com.valmelio.mailcastr.jobqueue.events.update;

public class UpdateSuccess {
    String uuid;
    int status;

    public UpdateSuccess(String uuid, int status) {
        this.uuid = uuid;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public int getStatus() {
        return status;
    }
}
