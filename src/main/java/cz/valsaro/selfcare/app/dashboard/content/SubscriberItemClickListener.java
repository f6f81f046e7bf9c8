/*
 * Handles a tap on an entry of the subscriber popup. It closes the popup, then asks the adapter
 * whether the position is the add entry and tells the selector's listener either to add a
 * subscriber or to select the tapped subscriber's session. A tapped entry that is neither the add
 * entry nor a UserDataSubscriber is ignored.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import android.view.View;
import android.widget.AdapterView;

import cz.valsaro.core.core.UserDataSubscriber;

final class SubscriberItemClickListener implements AdapterView.OnItemClickListener {

    private final SubscriberSelector subscriberSelector;

    SubscriberItemClickListener(SubscriberSelector subscriberSelector) {
        this.subscriberSelector = subscriberSelector;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first, so the popup closes in every case, including an ignored entry.
        subscriberSelector.popup.dismiss();
        if(subscriberSelector.adapter.isAddItemPosition(position)){
            subscriberSelector.listener.onAddRequested();
        }
        else {
            Object item = subscriberSelector.adapter.getItem(position);
            if(item instanceof UserDataSubscriber) {
                subscriberSelector.listener.onSubscriberSelected(((UserDataSubscriber)item).getSessionId());
            }
        }
    }
}
