/*
 * Serves help-screen actions through one shared presenter: getInstance creates it on first use,
 * and the constructor subscribes it to the default EventBus that one time. Every getInstance call
 * rebinds the model, so emailInstructions and subscribe go to the tracker model of whichever
 * account is the default at that moment. The model's help outcomes (success, failure, no internet)
 * arrive as events and are re-posted as payload-free presenter help events for the screen to
 * observe.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.interfaces.views.HelpView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.ShowUpdate;
import com.valmelio.mailcastr.models.events.help.EmailInstructionsFailure;
import com.valmelio.mailcastr.models.events.help.EmailInstructionsSuccess;
import com.valmelio.mailcastr.models.events.help.NoInternet;
import com.valmelio.mailcastr.models.events.help.SubscribeFailure;
import com.valmelio.mailcastr.models.events.help.SubscribeSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpPresenter {
    TrackerModelImpl model;

    /**
     * The instance is shared across screens and never reset, so the EventBus registration from the
     * first construction stays in place for every later caller.
     */
    static HelpPresenter presenter;

    /**
     * The model's help events arrive through this registration, made once for the shared instance.
     */
    public HelpPresenter(HelpView view) {
        EventBus.getDefault().register(this);
    }

    public static HelpPresenter getInstance(HelpView helpView) {
        // helpView only reaches the constructor on the first call, when the instance is built.
        if (presenter == null)
            presenter = new HelpPresenter(helpView);
        // The help actions run for the account that is the default at this call.
        presenter.model = TrackerModelImpl.getInstance(AppClass.getInstance(), Preferences.getPreferences(AppClass.getInstance()).getDefaultAccount());
        return presenter;
    }

    public void emailInstructions() {
        // An instance built directly with the public constructor has no model until getInstance
        // assigns one.
        model.emailInstructions();
    }

    public void subscribe() {
        model.subscribe();
    }

    @Subscribe
    public void onEvent(EmailInstructionsSuccess event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.help.EmailInstructionsSuccess());
    }

    @Subscribe
    public void onEvent(EmailInstructionsFailure event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.help.EmailInstructionsFailure());
    }

    @Subscribe
    public void onEvent(SubscribeSuccess event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.help.SubscribeSuccess());
    }

    @Subscribe
    public void onEvent(SubscribeFailure event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.help.SubscribeFailure());
    }

    @Subscribe
    public void onEvent(NoInternet event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.help.NoInternet());
    }

    @Subscribe
    public void onEvent (ShowUpdate event){
        EventBus.getDefault().post(new com.valmelio.mailcastr.activity.events.ShowUpdate());
    }
}
