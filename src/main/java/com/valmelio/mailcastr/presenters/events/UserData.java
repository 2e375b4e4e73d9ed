/*
 * Wraps one User object, which is passed in through the constructor.
 */
package com.valmelio.mailcastr.presenters.events;

import com.valmelio.mailcastr.apis.responseTypes.User;

public class UserData {
    User user;

    public UserData(User user) {
        this.user = user;
    }
}
