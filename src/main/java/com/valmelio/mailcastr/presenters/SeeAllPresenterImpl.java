/*
 * Fetches tracker details for a tag in fixed-size pages and passes each outcome from the model's
 * listener callbacks to the see-all view. Every callback checks the view first, so results
 * arriving after onDestroy are discarded.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.interfaces.models.TrackerModel;
import com.valmelio.mailcastr.interfaces.views.SeeAllView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

public class SeeAllPresenterImpl implements TrackerModel.OnFetchSeeAllDetailsListener {
    SeeAllView view;
    /**
     * Page size sent with every fetchSeeAllDetails call; the caller supplies the offset.
     */
    int LIMIT = 15;
    TrackerModelImpl model;

    public SeeAllPresenterImpl(SeeAllView view, TrackerModelImpl model){
        this.view = view;
        this.model = model;
    }
    public void fetchSeeAllDetails(String tag, int offset){
        // This presenter is the listener, so the six callbacks below receive the outcome.
        model.fetchSeeAllDetails(tag, LIMIT, offset, true, this);
    }

    @Override
    public void onSuccess(SeeAllSuccess seeAllSuccess) {
        if(view != null) {
            view.onSeeAllDetailsSuccess(seeAllSuccess);
        }
    }

    @Override
    public void onFailure() {
        if(view != null) {
            view.onSeeAllDetailsFailure();
        }
    }

    @Override
    public void onPaymentRequired() {
        if(view != null) {
            view.onPaymentRequired();
        }
    }

    @Override
    public void onPaymentNotRequired() {
        if(view != null) {
            view.onPaymentNotRequired();
        }
    }

    @Override
    public void onShowUpdate() {
        if(view != null) {
            view.onShowUpdate();
        }
    }

    @Override
    public void onClearAccount() {
        if(view != null) {
            view.onClearAccount();
        }
    }

    public void onDestroy() {
        view = null;
    }
}
