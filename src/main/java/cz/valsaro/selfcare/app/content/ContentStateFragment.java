/*
 * Chooses what a content screen shows: a progress indicator, a security, outage, offline or error
 * message, a status layout that may schedule a delayed retry, or the content itself. `updateView`
 * makes the choice from the state of the registry's cached requests, the session's outage and
 * validity flags, a running subscription profile list request and the local job scheduler.
 * `forceRefresh` sets `invalidated` and runs the check again. `renderContent` clears the flag. The
 * retry runnable refreshes the customer profile and then runs the same check. Instances come only
 * from `Factory`, which also sets the error listener.
 */
package cz.valsaro.selfcare.app.content;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListRequest;
import cz.valsaro.core.app.SecurityCheckException;
import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.core.job.JobManager;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Set;

public final class ContentStateFragment extends ContentPresenter {

    /**
     * Its `scheduler.running` flag counts as local progress in `updateView`.
     */
    private JobManager dataHolder;

    private Handler retryHandler;
    private Runnable retryRunnable;
    /**
     * Guards against posting a second delayed retry while one is waiting. The retry runnable
     * clears it when it runs.
     */
    private boolean retryPending = false;
    /**
     * Set by `forceRefresh` and cleared only in `renderContent`. While set, a running local
     * scheduler no longer forces the progress state, and an empty request set renders content
     * directly.
     */
    private boolean invalidated = false;

    /**
     * Sets `showErrorOnFailure` and always returns true. With the flag set, a screen whose cache
     * needs an update still renders the stale content instead of the error message.
     */
    public static boolean setRetried(ContentStateFragment presenter) {
        presenter.showErrorOnFailure = true;
        return true;
    }

    private ContentStateFragment(Context context, BaseFragment host) {
        super(context, host);
        dataHolder = host.getEventBus().sessionManager;
    }

    /**
     * Marks the content as invalidated before running the state check, so the check does not wait
     * for the local scheduler.
     */
    public void forceRefresh() {
        invalidated = true;
        updateView();
        syncProgressDialog();
    }

    @Override
    protected void updateView() {
        long start = SystemClock.uptimeMillis();
        Set required = registry.cachedRequests;
        // in case the fragment has not actually requested any requests
        if (required.isEmpty() && invalidated) {
            if (manageLoader) {
                host.unregisterNetworkListener();
            }
            renderContent();
            return;
        }

        // Only an explicit `false` in `useCache` turns early mode off. Both null and true enable
        // it.
        boolean earlyMode = useCache == null || useCache;
        boolean globalProgress = registry.hasActiveRequest(required);
        SelfcareSessionHelper account = registry.getSession().account;
        boolean profileListLoading = account.httpManager.isRequestRunning(SubscriptionProfileListRequest.class, account.userKey);
        boolean localProgress = dataHolder.scheduler.running;
        boolean progressing = globalProgress;
        boolean refusedBySecurityCheck = earlyMode && !registry.isAllowedBySecurityCheck(required);
        boolean missingCache = registry.hasMissingCache(required, earlyMode);
        boolean updateNeeded = registry.isUpdateNeeded(required, earlyMode);
        boolean isOutage = registry.getSession().account.isOutageActive();
        boolean isOffline = !registry.getSession().account.isSessionValid();
        boolean needsRequest = registry.needsRequest(required, earlyMode);
        // States are decided only when no tracked request and no profile list request for this
        // user key is running, and the scheduler is idle or the view is invalidated. In any other
        // case the else branch shows progress.
        if (!progressing && !profileListLoading && (!localProgress || invalidated)) {

            if (manageLoader) {
                host.registerNetworkListener();
            }

            // A security refusal takes priority over every cache state. It goes to the error
            // listener when `securityFailed` is set, and otherwise shows the security message.
            if (refusedBySecurityCheck) {
                if (securityFailed) {
                    // TODO localized error message
                    errorListener.onError(new SecurityCheckException());
                } else {
                    flipper.showMessageRes(R.string.content_message_security, R.drawable.ic_security_black_48dp);
                }
                return;
            }

            // Outage and offline messages are shown only when no new request is needed. Otherwise
            // the status layout is shown, and a delayed retry may be scheduled.
            if (missingCache) {
                if (!needsRequest && isOutage) {
                    flipper.showMessageRes(R.string.content_message_outage, R.drawable.ic_settings_input_hdmi_black_48dp);
                    return;
                }
                if (!needsRequest && isOffline) {
                    flipper.showMessageRes(R.string.content_message_offline, R.drawable.ic_perm_scan_wifi_black_48dp);
                    return;
                }
                if (!retryPending) {
                    Set requests = registry.cachedRequests;
                    SelfCareSession session = registry.getSession();
                    // The latest retry error state of the registry's requests, or null when there
                    // are none.
                    RetryPolicy.ErrorState error = requests != null ? StatusUtils.latestRetryState(requests, session) : null;
                    // A retry is posted only while that error state falls inside the retry
                    // policy's error window. The delay also comes from that state.
                    if (RetryPolicy.isInErrorWindow(error)) {
                        retryPending = true;
                        // The handler and runnable are created once and reused, so the runnable
                        // keeps the session captured on its first creation.
                        if (retryHandler == null) {
                            retryHandler = new Handler();
                            retryRunnable = () -> {
                                retryPending = false;
                                session.refreshCustomerProfile();
                                updateView();
                                syncProgressDialog();
                            };
                        }
                        retryHandler.postDelayed(retryRunnable, RetryPolicy.getRetryDelay(error));
                    }
                }
                // Expects the third child of the flipper to contain lay_message. The message text
                // is hidden and the status container is shown in its place.
                FrameLayout contentView = (FrameLayout) flipper.flipper.getChildAt(2).findViewById(R.id.lay_message);
                LinearLayoutCompat messageLayout = (LinearLayoutCompat) contentView.findViewById(R.id.lay_message_container);
                messageLayout.setVisibility(View.GONE);
                FrameLayout containerLayout = (FrameLayout) contentView.findViewById(R.id.lay_status_container);
                containerLayout.setVisibility(View.VISIBLE);
                StatusLayout layoutStatus = (StatusLayout) contentView.findViewById(R.id.lay_status);
                Set statusRequests = registry.cachedRequests;
                StatusUtils.applyLayoutStatus(layoutStatus, registry.getSession(), statusRequests);

                flipper.flipToMessage();
            } else if (updateNeeded) {
                if (!needsRequest && isOutage) {
                    renderContent();
                    Toast.makeText(context, R.string.content_message_outage, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!needsRequest && isOffline) {
                    renderContent();
                    Toast.makeText(context, R.string.content_message_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showErrorOnFailure) {
                    renderContent();
                } else {
                    flipper.showMessageRes(R.string.content_message_error, R.drawable.ic_error_outline_48dp);
                }

            } else {
                // Logs how many milliseconds the whole check took, measured from `start`.
                LogCategory.common.logDebug("invalidation(%s) resolved in: %dms", getClass().getSimpleName(), SystemClock.uptimeMillis() - start);
                renderContent();
            }
        } else {
            if (manageLoader) {
                host.unregisterNetworkListener();
            }
            showProgress();
        }
    }

    @Override
    protected void renderContent() {
        // Clearing the flag first means later checks wait again for the local scheduler until the
        // next `forceRefresh`.
        invalidated = false;
        super.renderContent();
    }

    /**
     * Creates the presenter and attaches the given render listener to it.
     */
    public static final class Factory {

        /**
         * Set once in the constructor. The listener passed in becomes the `errorListener` that
         * receives the `SecurityCheckException`.
         */
        public ContentStateFragment contentState;

        public Factory(Context context, BaseFragment host, RenderListener listener) {
            contentState = new ContentStateFragment(context, host);
            contentState.errorListener = listener;
        }
    }
}
