/*
 * Callback that DashboardModel calls on each listener when a banner placeholder event arrives.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import cz.valsaro.core.app.state.EventSubscriber;

public interface DashboardModelListener extends EventSubscriber {

    void onDataChanged();
}
