package com.valmelio.mailcastr.jobqueue.events;

public class BillingSetupFailure {
    /*
    EVENTS
    Events are used to observe the behavior of job.
     */
}
