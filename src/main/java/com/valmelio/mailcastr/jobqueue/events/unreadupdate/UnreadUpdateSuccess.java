package com.valmelio.mailcastr.jobqueue.events.unreadupdate;

public class UnreadUpdateSuccess {
    /*
    EVENTS
    Events are used to observe the behavior of job.
     */
}
