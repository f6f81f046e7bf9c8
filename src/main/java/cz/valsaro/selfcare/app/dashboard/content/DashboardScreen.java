/*
 * A SubscriberSelector for the dashboard whose selected session is the logged-in session held by
 * the pin manager of the inherited selection.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import android.content.Context;

import cz.valsaro.core.core.SessionId;

public final class DashboardScreen extends SubscriberSelector {

    public DashboardScreen(final Context context, final LoadingListener listener) {
        super(context, listener);
    }

    @Override
    public SessionId getSelectedSession() {
        return selection.pinManager.loggedSession;
    }
}
