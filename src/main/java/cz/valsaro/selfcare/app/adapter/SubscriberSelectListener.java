/*
 * Click handler for a subscriber row: it passes the subscriber's session id to
 * onSubscriberSelected of the adapter's AccountListener, read at click time, and does nothing when
 * that listener is null.
 */
package cz.valsaro.selfcare.app.adapter;

import android.view.View;

import cz.valsaro.core.core.UserDataSubscriber;

final class SubscriberSelectListener implements View.OnClickListener {
    private final UserAccountAdapter adapter;
    private final UserDataSubscriber subscriber;

    @Override
    public final void onClick(View v) {
        final UserAccountAdapter adapter = this.adapter;
        final UserDataSubscriber subscriber = this.subscriber;
        if (adapter.listener != null) {
            adapter.listener.onSubscriberSelected(subscriber.getSessionId());
        }
    }

    SubscriberSelectListener(UserAccountAdapter adapter, UserDataSubscriber subscriber) {
        this.adapter = adapter;
        this.subscriber = subscriber;
    }
}
