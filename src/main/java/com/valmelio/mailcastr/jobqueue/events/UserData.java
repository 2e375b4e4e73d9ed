/*
 * Event wrapper exposing a User value through its getter.
 */
package com.valmelio.mailcastr.jobqueue.events;

import com.valmelio.mailcastr.apis.responseTypes.User;

public class UserData {

    User user;

    public User getUser() {
        return user;
    }
}
