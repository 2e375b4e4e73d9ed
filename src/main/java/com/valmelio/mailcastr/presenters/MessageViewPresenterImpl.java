/*
 * Connects the message view to its model. The presenter passes itself as the listener for fetching
 * a message's tracking details and for read and status updates. It forwards successful fetch
 * results and account-clear notices to the view while the view is still attached.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.apis.responseTypes.ImapIdStatus;
import com.valmelio.mailcastr.interfaces.models.MessageViewModel;
import com.valmelio.mailcastr.interfaces.views.MessageView;
import com.valmelio.mailcastr.mailstore.LocalMessage;
import com.valmelio.mailcastr.models.MessageViewModelImpl;

public class MessageViewPresenterImpl implements MessageViewModel.OnFetchDetailsListener, MessageViewModel.OnUpdateReadListener, MessageViewModel.OnUpdateStatusListener {
    MessageView view;
    MessageViewModelImpl model;

    public MessageViewPresenterImpl(MessageView view, MessageViewModelImpl model) {
        this.view = view;
        this.model = model;
    }

    public void fetchMessageDetails(LocalMessage message) {
        model.fetchMessageDetails(message, this);
    }

    public void updateTrackerRead(String id, String lastReadDate) {
        // The read update is sent with this presenter as listener. The unread state in the local
        // database is then updated by id as a separate model call.
        model.updateTrackerRead(id, lastReadDate, this);
        model.updateTrackerUnreadInDb(id);
    }
    public void updateTrackerStatus(String id, String status) {
        model.updateTrackerStatus(id, status, this);
    }

    @Override
    public void onFetchDetailsSuccess(ImapIdStatus idStatus) {
        if(view != null) {
            view.onFetchDetailsSuccess(idStatus);
        }
    }

    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClearAccount() {
        if(view!= null){
            view.onClearAccount();
        }
    }
}
