package cz.valsaro.core.app.state;

import android.content.Context;
import android.view.View;

import cz.valsaro.core.core.EventDispatcher;

/**
 * Base for screen presenters. Subclasses turn lifecycle, connectivity, relogin and request events
 * into view changes. The Context is kept so subclasses can resolve strings.
 */
public abstract class ScreenPresenter {

    protected final Context context;

    public ScreenPresenter(Context context) {
        this.context = context;
    }

    /**
     * Replace the resource tracker and update the view.
     */
    public abstract void setTracker(ResourceTracker registry);

    public abstract void refresh();

    public abstract void bindView(View contentView);

    /**
     * A tracked request has produced a result.
     */
    public abstract void onRequestEvent(EventDispatcher.ResultEvent event);

    /**
     * Relogin state has changed. Update UI.
     * @param state
     */
    public abstract void onReloginState(EventDispatcher.RequestStatus state);

    /**
     * We have started/ended session refresh. Update view.
     */
    public abstract void onSessionRefresh();

    /**
     * Called on every connectivity change, whether the device goes online or offline.
     */
    public abstract void onConnectivityChanged(EventDispatcher.ConnectionState status);

    /**
     * A retry was requested. Update view.
     */
    public abstract void onRetry();

    /**
     * Update the view on the UI thread.
     */
    public abstract void onUiRefresh();

    public abstract void onResume();

    public abstract void onPause();
}
