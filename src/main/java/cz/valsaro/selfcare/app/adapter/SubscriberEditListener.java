/*
 * Click handler for a subscriber's edit icon: it passes the subscriber's session id to
 * onSubscriberEdit of the adapter's AccountListener, read at click time, and does nothing when
 * that listener is null.
 */
package cz.valsaro.selfcare.app.adapter;

import android.view.View;

import cz.valsaro.core.core.UserDataSubscriber;

final class SubscriberEditListener implements View.OnClickListener {
    private final UserAccountAdapter adapter;
    private final UserDataSubscriber subscriber;

    @Override
    public final void onClick(View v) {
        final UserAccountAdapter adapter = this.adapter;
        final UserDataSubscriber subscriber = this.subscriber;
        if (adapter.listener != null) {
            adapter.listener.onSubscriberEdit(subscriber.getSessionId());
        }
    }

    SubscriberEditListener(UserAccountAdapter adapter, UserDataSubscriber subscriber) {
        this.adapter = adapter;
        this.subscriber = subscriber;
    }
}
