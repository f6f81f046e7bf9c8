/*
 * Wraps the session as a resource tracker for the dashboard and passes banner placeholder events
 * from the session bus on to registered DashboardModelListener instances. Listeners hear these
 * events only between registerBus and unregisterBus. refreshAllData resets every primary request
 * and its cache entry before starting one update.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import com.squareup.otto.Subscribe;

import cz.valsaro.core.app.state.ResourceTracker;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.selfcare.core.RequestInfoHolder;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

import java.util.ArrayList;
import java.util.List;

public final class DashboardModel extends ResourceTracker {

    // notifies the listeners about banner changes
    private Object bannerReceiver = new Object() {
        // Otto delivers Placeholder events to this annotated method once the object is registered
        // on the session.
        @Subscribe
        public void onBannerChanged(final RequestInfoHolder.Placeholder placeholder) {
            for (DashboardModelListener listener : listeners2) {
                listener.onDataChanged();
            }
        }
    };

    /**
     * Notified in insertion order; a listener added twice is notified twice, and remove drops only
     * one copy.
     */
    List<DashboardModelListener> listeners2 = new ArrayList<>();


    public DashboardModel(SessionBaseManager session) {
        super(session);
    }


    public void addListener(DashboardModelListener listener) {
        listeners2.add(listener);
    }

    public void removeListener(DashboardModelListener listener) {
        listeners2.remove(listener);
    }

    @Override
    public void registerBus() {
        super.registerBus();
        session.registerListener(bannerReceiver);
    }

    @Override
    public void unregisterBus() {
        super.unregisterBus();
        session.unregisterListener(bannerReceiver);
    }

    /**
     * Casts the session, so the session must be a ResponseCacheHandler.
     */
    public ResponseCacheHandler updateRequestSets() {
        return (ResponseCacheHandler) super.getSession();
    }

    public void refreshAllData() {
        final ApiDataCache cache = session.cache;
        for (CachedRequestBase primaryStatus : ResponseCacheHandler.primaryStatuses) {
            // Each primary status is forgotten and its cache marked outdated before the single
            // autoUpdate call.
            session.forgetRequest(primaryStatus.getRequestClass());
            cache.markAsOutdated(primaryStatus.getCacheClazz());
        }
        session.autoUpdate();
    }
}
