/*
 * Lets an account screen receive the user's plan details as UserData.
 */
package com.valmelio.mailcastr.interfaces.views;

import com.valmelio.mailcastr.apis.responseTypes.UserData;

public interface AccountView {

    void onUserPlanDetailsSuccess(UserData response);
}
