/*
 * Relays the read-detail screen's tracker actions to the tracker model and translates model and
 * job-queue results into presenter-level events on the default EventBus. The constructor registers
 * this instance on the bus, so every @Subscribe handler below is live from creation. Actions start
 * work in the model, and their outcomes come back as events that are re-posted under the presenter
 * event types for the screen to receive. The view reference is stored, but the handlers talk only
 * to the bus.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.interfaces.views.ReadDetailView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.EmailViewReadDetail;
import com.valmelio.mailcastr.models.events.ShowUpdate;
import com.valmelio.mailcastr.models.events.detail.DetailFailure;
import com.valmelio.mailcastr.models.events.detail.DetailSuccessClient;
import com.valmelio.mailcastr.models.events.detail.PaymentNotRequired;
import com.valmelio.mailcastr.models.events.detail.PaymentRequired;
import com.valmelio.mailcastr.jobqueue.events.unreadupdate.UnreadUpdateFailure;
import com.valmelio.mailcastr.jobqueue.events.unreadupdate.UnreadUpdateSuccess;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateFailure;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateSuccess;
import com.valmelio.mailcastr.presenters.events.read.detail.DetailSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailPresenter {
    ReadDetailView view;
    TrackerModelImpl model;
    String TAG = "DetailPresenter";

    public DetailPresenter(ReadDetailView view, TrackerModelImpl model) {
        this.view = view;
        this.model = model;
        // Registration happens before any action can be issued, so a result event posted by the
        // model already has this subscriber to reach.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the id is passed to the model; page and limit are not forwarded.
     */
    public void getReadDetails(String id, int page, int limit) {
        model.getDetail(id);
    }

    public void updateTrackerStatusLocal(String id, int status) {
        model.updateTracker(id, status);
    }

    public void updateTrackerRead(String id, String lastReadDate) {
        model.updateTrackerRead(id, lastReadDate);
    }

    public void removeTracker(String trackerId) {
        model.removeTracker(trackerId);
    }

    public void deleteTracker(String trackerId) {
        model.deleteTracker(trackerId);
    }

    @Subscribe
    public void onEvent (UpdateSuccess event){
        // Success and failure of the tracker update each map one-to-one to a payload-free
        // presenter event.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.update.UpdateSuccess());
    }

    @Subscribe
    public void onEvent (UpdateFailure event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.update.UpdateFailure());
    }
    @Subscribe
    public void onEvent (UnreadUpdateSuccess event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.unreadupdate.UnreadUpdateSuccess());
    }
    @Subscribe
    public void onEvent (UnreadUpdateFailure event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.unreadupdate.UnreadUpdateFailure());
    }

    @Subscribe
    public void onEvent (DetailSuccessClient event){
        // Client-side and model detail events collapse into the same presenter DetailSuccess,
        // carrying the inner data list unwrapped from the response together with the event's tag.
        EventBus.getDefault().post(new DetailSuccess(event.getData().getData(), event.getTag()));
    }
    @Subscribe
    public void onEvent (DetailFailure event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.detail.DetailFailure());
    }
    @Subscribe
    public void onEvent (com.valmelio.mailcastr.models.events.detail.DetailSuccess event){
        EventBus.getDefault().post(new DetailSuccess(event.getData().getData(), event.getTag()));
    }
    @Subscribe
    public void onEvent (EmailViewReadDetail event){
        // The uuid is read from the same data object and passed separately, so the event's data
        // must be non-null here.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.detail.EmailViewReadDetail(event.getData(), event.getData().getUuid()));
    }
    @Subscribe
    public void onEvent (PaymentRequired event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.PaymentRequired());
    }
    @Subscribe
    public void onEvent (PaymentNotRequired event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.PaymentNotRequired());
    }
    @Subscribe
    public void onEvent (ShowUpdate event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.activity.events.ShowUpdate());
    }
}
