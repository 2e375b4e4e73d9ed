package com.valmelio.mailcastr.jobqueue.events;

public class BillingSetupSuccess {
    /*
    EVENTS
    Events are used to observe the behavior of job.
     */
}
