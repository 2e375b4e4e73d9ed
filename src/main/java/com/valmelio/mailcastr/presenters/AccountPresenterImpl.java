/*
 * Relays account-screen actions from the view to the tracker model and passes the model's
 * plan-details result back to the view. getDetails registers this presenter as the listener, so
 * the result arrives in onUserPlanDetailsSuccess. After onDestroy clears the view, a late result
 * is dropped instead of reaching a destroyed screen.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.interfaces.models.TrackerModel;
import com.valmelio.mailcastr.interfaces.views.AccountView;
import com.valmelio.mailcastr.models.TrackerModelImpl;

public class AccountPresenterImpl implements TrackerModel.OnGetUserPlanDetailsFinishedListener {
    AccountView view;
    TrackerModelImpl model;

    public AccountPresenterImpl(AccountView view, TrackerModelImpl model) {
        this.view = view;
        this.model = model;
    }

    public void getDetails(){
        model.getDetails(this);
    }
    public void updateTrackerNotification(boolean showTrackerEmailNotifications) {
        model.updateTrackerNotification(showTrackerEmailNotifications);
    }
    public void clearAllAccounts() {
        model.clearAllAccounts();
    }
    public void clearMailcastrAccount(MailcastrAccount mailcastrAccount) {
        model.clearMailcastrAccount(mailcastrAccount);
    }
    public void clearData(String email) {
        model.clearData(email);
    }

    /**
     * This overload calls the model's clearData() with no email, unlike clearData(String), and only
     * then deletes the account.
     */
    public void clearData(Account account) {
        model.clearData();
        model.deleteAccount(account);
    }

    public void onDestroy() {
        // Dropping the reference lets the null check in onUserPlanDetailsSuccess ignore callbacks
        // that arrive later.
        view = null;
    }

    @Override
    public void onUserPlanDetailsSuccess(UserData userData) {
        if(view != null) {
            view.onUserPlanDetailsSuccess(userData);
        }
    }

    @Override
    public void onUserPlanDetailsFailure() {

    }
}
