/*
 * Handles the Outlook login action by passing the entered email straight to the view's account
 * setup screen, with no model call in between.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.interfaces.views.OutlookView;
import com.valmelio.mailcastr.models.LoginModelImpl;

public class OutlookPresenterImpl {
    private final OutlookView view;
    private final LoginModelImpl model;

    public OutlookPresenterImpl(final OutlookView view, final LoginModelImpl model){
        this.view = view;
        this.model = model;
    }

    public void login(String email){
        view.startAccountSetupActivity(email);
    }
}
