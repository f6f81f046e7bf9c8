package cz.valsaro.core.app.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.app.ContentRenderException;
import cz.valsaro.core.app.SecurityCheckException;
import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.LogCategory;

import java.util.Set;

/**
 * Chooses which flipper child to show: progress, a message, or content. The choice depends on
 * login state, the security check, cache presence and freshness, outage and connectivity.
 */
public class ContentPresenter extends ScreenPresenter {

    // Rendering success interface.
    protected RenderListener errorListener;

    // Rendering callback. Called when all cache data is ready for screen data rendering.
    protected Retryable renderCallback;

    // External setting for cached data enabled vs. disabled.
    protected Boolean useCache;

    protected BaseFragment host;

    // Holds the flipper of the current presentation.
    protected FlipperHolder flipper;

    // Resource tracker.
    protected ResourceTracker registry;

    // Security error flag. If true, a SecurityCheckException is passed to the listener. If false, a security message is shown.
    protected boolean securityFailed = false;

    // Flag to enable or disable loader registration.
    protected boolean manageLoader = true;

    // If set, content is rendered when an update fails instead of showing the error message.
    protected boolean showErrorOnFailure = false;

    /**
     * Builder for ContentPresenter.
     *
     */
    public static final class Builder {

        public ContentPresenter presenter;

        public Builder(Context context,  BaseFragment host, RenderListener errorNotifier) {
            this.presenter = new ContentPresenter(context, host);
            this.presenter.errorListener = errorNotifier;
        }

        /**
         * Disables loader management.
         *
         * @return builder object
         */
        public Builder disableLoaderManagement() {
            presenter.manageLoader = false;
            return this;
        }

        /**
         * Supply a common callback that will be called once all dataModel/resource requests are completed.
         *
         * @param callback callback to run when results are complete
         * @return builder object
         */
        public Builder withRenderCallback(Retryable callback) {
            presenter.renderCallback = callback;
            return this;
        }

        /**
         * If an update fails, render the content instead of the error message.
         *
         * @return builder object
         */
        public Builder withErrorOnFailure() {
            presenter.showErrorOnFailure = true;
            return this;
        }

    }

    /**
     * Creates new ContentPresenter for its fragment.
     * Internal usage only. Use Builder if you really must construct this.
     *
     * @param context host Context
     * @param host host Fragment
     */
    protected ContentPresenter(Context context, BaseFragment host) {
        super(context);
        this.host = host;
        // The host's data manager is the tracker until setTracker replaces it.
        this.registry = host.getDataManager();
        this.flipper = new FlipperHolder();
    }

    @Override
    public final void setTracker(ResourceTracker registry) {
        this.registry = registry;

        // The view is redrawn from the new tracker before any follow-up request is triggered.
        updateView();
        syncProgressDialog();
    }

    @Override
    public final void refresh() {
        host.unregisterNetworkListener();
    }

    @Override
    public final void bindView(View contentView) {
        flipper.bindViews(contentView);
    }

    @Override
    public final void onRequestEvent(EventDispatcher.ResultEvent event) {
        // Only exact class equality matches, so subclasses of a tracked request class are ignored.
        Class requestClass = event.request.getClass();

        if (requestClass.equals(SecurityCheckRequest.class)) {
            updateView();
        }

        // The break redraws at most once per cached match. A single event can still redraw twice,
        // once as a security check and once as a cached match, and can sync the progress dialog.
        for (CachedRequestBase request : registry.cachedRequests) {
            if (requestClass.equals(request.getRequestClass())) {
                updateView();
                break;
            }
        }

        for (ApiRequestBase request : registry.plainRequests) {
            if (requestClass.equals(request.getRequestClass())) {
                syncProgressDialog();
                return;
            }
        }

    }

    @Override
    public final void onReloginState(EventDispatcher.RequestStatus status) {
        // Only FAILED changes the screen; the other known states are ignored. A state not listed
        // here throws.
        switch (status.state) {
            case STARTED:
            case NEEDED:
                break;
            case SUCCESS:
                break;
            case FAILED:
                updateView();
                syncProgressDialog();
                break;
            default:
                throw new IllegalStateException("unknown relogin state: " + status.state);
        }
    }

    @Override
    public final void onSessionRefresh() {
        updateView();
        syncProgressDialog();
    }

    @Override
    public final void onConnectivityChanged(EventDispatcher.ConnectionState status) {
        // Going online does not redraw here; only going offline does.
        if (!status.isOnline()) {
            // Show offline or update already failed screen.
            updateView();
        }
    }

    @Override
    public final void onRetry() {
        updateView();
    }

    @Override
    public final void onUiRefresh() {
        // Posting to the main looper lets this be called from any thread. The redraw runs later,
        // after this method has returned.
        Handler uiHandler = new Handler(Looper.getMainLooper());

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    protected final void showProgress() {
        flipper.flipToProgress();
    }

    protected void renderContent() {
        try {
            long startTime = SystemClock.uptimeMillis();

            // With a callback set, content is shown only once it reports renderable. Otherwise
            // retry() runs and the screen is left as it is.
            if (renderCallback != null) {
                if (renderCallback.isRenderable() ) {
                    logRender(startTime);
                } else {
                    renderCallback.retry();
                }
                return;
            }

            logRender(startTime);

        } catch (Throwable ex) {
            if (ex instanceof ContentRenderException) {
                String message = ex.getMessage();

                if (message == null) {
                    message = context.getString(AppResources.StringIds.content_data_rendering_error);
                }
                flipper.showMessage(message, AppResources.DrawableIds.ic_error_outline_48dp);

            } else {
                flipper.showMessageRes(AppResources.StringIds.content_data_unknown_error, AppResources.DrawableIds.ic_error_outline_48dp);
            }
            errorListener.onError(ex);
        }
    }

    /**
     * Notify the listener, log the render time and show the content.
     */
    private void logRender(long renderStartTime) {
        // The listener is notified before the flip, so if it throws, the catch in renderContent
        // shows an error instead of content.
        errorListener.onRendered();
        LogCategory.common.logDebug("content(%s) rendered in %dms", getClass().getSimpleName(), SystemClock.uptimeMillis() - renderStartTime);
        flipper.flipToContent();
    }

    protected void updateView() {
        long startTime = SystemClock.uptimeMillis();
        Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> cachedRequest = registry.cachedRequests;

        // Simple rendering - we don't need any requests
        if (cachedRequest.isEmpty()) {
            if (manageLoader) {
                host.unregisterNetworkListener();
            }
            renderContent();
            return;
        }

        // A null useCache counts as true, and then the security-check entry is included in the
        // cache checks.
        boolean validate = useCache != null ? useCache : true;

        boolean requestRunning = registry.hasRunningRequest(cachedRequest);
        boolean refusedBySecurityCheck = validate && !registry.isAllowedBySecurityCheck(cachedRequest);

        boolean missingCache = registry.hasMissingCache(cachedRequest, validate);
        boolean updateNeeded = registry.isUpdateNeeded(cachedRequest, validate);

        boolean outage = registry.getSession().account.isOutageActive();
        boolean online = registry.getSession().account.sessionManager.isOnline(false);
        boolean needsRequest = registry.needsRequest(cachedRequest, validate);

        // While a request is running, wait.
        if (requestRunning) {
            if (manageLoader) {
                host.unregisterNetworkListener();
            }
            flipper.flipToProgress();
            return;
        }

        if (manageLoader) {
            host.registerNetworkListener();
        }

        // If the security check refuses a request, we need timed security check.
        if (refusedBySecurityCheck) {
            if (securityFailed) {
                errorListener.onError(new SecurityCheckException());
            } else {
                flipper.showMessageRes(AppResources.StringIds.content_message_security, AppResources.DrawableIds.ic_security_black_48dp);
            }
            return;
        }

        // Without cached data no content is ever rendered. Outage takes priority over offline, and
        // both apply only when nothing is pending.
        if (missingCache) {
            // No active request and outage detected -> outage.
            if (!needsRequest && outage) {
                flipper.showMessageRes(AppResources.StringIds.content_message_outage, AppResources.DrawableIds.ic_settings_input_hdmi_black_48dp);

                // No active request and offline -> offline.
            } else if (!needsRequest && !online) {
                flipper.showMessageRes(AppResources.StringIds.content_message_offline, AppResources.DrawableIds.ic_perm_scan_wifi_black_48dp);

                // No cache and request failed -> error.
            } else {
                flipper.showMessageRes(AppResources.StringIds.content_message_error, AppResources.DrawableIds.ic_error_outline_48dp);
            }
            return;
        }

        // The cache exists but is outdated. On outage or offline, old content is shown with a
        // toast. On any other failure, old content is shown only if showErrorOnFailure is set.
        if (updateNeeded) {
            if (!needsRequest && outage) {
                renderContent();
                Toast.makeText(context, AppResources.StringIds.content_message_outage, Toast.LENGTH_SHORT).show();

            } else if (!needsRequest && !online) {
                renderContent();
                Toast.makeText(context, AppResources.StringIds.content_message_offline, Toast.LENGTH_SHORT).show();

            } else if (showErrorOnFailure) {
                renderContent();

            } else {
                flipper.showMessageRes(AppResources.StringIds.content_message_error, AppResources.DrawableIds.ic_error_outline_48dp);
            }
            return;
        }

        LogCategory.common.logDebug("invalidation(%s) resolved in: %dms", getClass().getSimpleName(), SystemClock.uptimeMillis() - startTime);
        renderContent();
    }

    public final void syncProgressDialog() {
        // While a tracked plain request is running, the host shows its progress dialog. Otherwise
        // the dialog is dismissed.
        if (!registry.plainRequests.isEmpty() && registry.hasActiveRequest(registry.plainRequests)) {
            host.showProgressDialog();

        } else {
            dismissProgressDialog();
        }
    }

    public final void showProgressDialog() {
        host.showProgressDialog();
    }

    public final void dismissProgressDialog() {
        host.dismissProgressDialog();
    }

}
