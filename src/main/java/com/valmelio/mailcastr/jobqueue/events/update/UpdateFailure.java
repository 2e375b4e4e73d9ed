package com.valmelio.mailcastr.jobqueue.events.update;

public class UpdateFailure {

   /*
   EVENTS
   Events are used to observe the behavior of job.
    */

}
