/*
 * Bridges the compose screen to the tracker model in two ways. Plan details come back through the
 * listener interface to the view. The EventBus handlers re-post model and job-queue events as the
 * matching presenter or activity event types, so screen code subscribes only to those. onDestroy
 * both drops the view and unregisters from the default bus, which ends the relaying.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.interfaces.models.TrackerModel;
import com.valmelio.mailcastr.interfaces.views.ComposeView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.DetailSuccess;
import com.valmelio.mailcastr.models.events.ShowUpdate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComposePresenter implements TrackerModel.OnGetUserPlanDetailsFinishedListener {
    ComposeView view;
    TrackerModelImpl model;

    public ComposePresenter(ComposeView view, TrackerModelImpl model) {
        this.view = view;
        this.model = model;
    }

    public void getDetails(){
        model.getDetails(this);
    }
    public void deleteAccount(Account account) {
        model.deleteAccount(account);
    }

    @Subscribe
    public void onEvent(DetailSuccess event) {
        // The detail payload is passed through unchanged; only the event type changes.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.DetailSuccess(event.getData()));
    }

    /**
     * The job-queue UserData event maps to the presenter UserData.
     */
    @Subscribe
    public void onEvent(com.valmelio.mailcastr.jobqueue.events.UserData event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.UserData(event.getUser()));
    }

    @Subscribe
    public void onEvent(ShowUpdate event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.activity.events.ShowUpdate());
    }

    public void onDestroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserPlanDetailsSuccess(com.valmelio.mailcastr.apis.responseTypes.UserData userData) {
        // The view is null after onDestroy, so late plan details are discarded.
        if(view != null) {
            view.onUserPlanDetailsSuccess(userData);
        }
    }

    @Override
    public void onUserPlanDetailsFailure() {

    }
}
