/*
 * Chooses one status line for a status header or status layout from the session state, checked in
 * a fixed priority. First comes an active outage, shown with its end time. Next comes being
 * offline. Then comes the error window of the failed request whose retry comes first, shown with
 * the time to the next retry. If none applies, the status is hidden. applyStatus and
 * applyLayoutStatus follow the same order and differ only in the target they write to.
 * latestRetryState does the per-request lookup.
 */
package cz.valsaro.selfcare.util.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardWidgets;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Locale;
import java.util.Set;

public final class StatusUtils {

    /**
     * Applies the pending request status (if any) or error message to the status layout.
     *
     * @param status   target {@link StatusHeader}
     * @param selfCare {@link SelfCareSession}
     */
    @Deprecated
    public static void applyStatus(@NonNull StatusHeader status, @NonNull SelfCareSession selfCare,
                                   @Nullable Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests) {
        // Uses the context captured by StatusHeader from its content layout.
        Context context = status.context;
        // The retry state is looked up before any check, even when an earlier branch returns. A
        // null request set leaves no error state.
        RetryPolicy.ErrorState errorState = requests != null
                ? latestRetryState(requests, selfCare)
                : null;

        // The outage check comes first, so it overrides the offline and retry messages.
        if (selfCare.account.isOutageActive()) {
            status.showMessage(MessageTextUtil.validToText(context, selfCare.account.outage.end));
            return;
        }

        if (!selfCare.account.sessionManager.isOnline(false)) {
            // Writes the string resource straight to statusLayout, because showMessage accepts
            // only a CharSequence.
            status.statusLayout.setStatusMessage(R.string.widget_no_connection);
            status.statusLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (RetryPolicy.isInErrorWindow(errorState)) {
            long retryDelay = RetryPolicy.getRetryDelay(errorState);
            CharSequence nextRetryText =
                    DateTimeUtils.formatElapsed(context, System.currentTimeMillis() - errorState.lastErrorTime, retryDelay,
                            DateTimeUtils.defaultStyle);
            String errorMessage = context.getString(R.string.widget_next_retry, nextRetryText);
            status.showMessage(errorMessage);
            return;
        }

        // hide the status message
        status.statusLayout.setVisibility(View.GONE);
    }

    /**
     * Same priority order as applyStatus, but it writes to a bare StatusLayout through
     * setErrorMessage. Each branch sets visibility itself.
     */
    public static void applyLayoutStatus(@NonNull StatusLayout status, @NonNull SelfCareSession selfCare,
                                   @Nullable Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests) {
        // The context comes from the view, so no StatusHeader is needed.
        Context context = status.getContext();
        RetryPolicy.ErrorState errorState = requests != null
                ? latestRetryState(requests, selfCare)
                : null;

        if (selfCare.account.isOutageActive()) {
            status.setErrorMessage(MessageTextUtil.validToText(context, selfCare.account.outage.end));
            status.setVisibility(View.VISIBLE);
            return;
        }

        if (!selfCare.account.sessionManager.isOnline(false)) {
            status.setErrorMessage(R.string.widget_no_connection);
            status.setVisibility(View.VISIBLE);
            return;
        }

        if (RetryPolicy.isInErrorWindow(errorState)) {
            long retryDelay = RetryPolicy.getRetryDelay(errorState);
            CharSequence nextRetryText =
                    DateTimeUtils.formatElapsed(context, System.currentTimeMillis() - errorState.lastErrorTime, retryDelay,
                            DateTimeUtils.defaultStyle);
            String errorMessage = context.getString(R.string.widget_next_retry, nextRetryText);
            status.setErrorMessage(errorMessage);
            status.setVisibility(View.VISIBLE);
            return;
        }

        // hide the status message
        status.setVisibility(View.GONE);
    }

    @Nullable
    public static RetryPolicy.ErrorState latestRetryState(Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests,
                                                          SelfCareSession selfCare) {
        // Stays null when the set is empty or no request is inside its error window.
        RetryPolicy.ErrorState result = null;
        for (CachedRequestBase<? extends ApiRequest, ?, ?, ?> request : requests) {
            Class<? extends ApiRequest> requestClass = request.getRequestClass();

            // The key combines the session's msisdn and the request class, so each request class
            // per number has one stored error state.
            RetryPolicy.ErrorState state = selfCare.account.pendingRequests.getError(
                    RetryPolicy.buildKey(selfCare.msisdn, requestClass));
            // Requests outside their error window are skipped.
            if (RetryPolicy.isInErrorWindow(state)) {
                // with more than one request in its error window, keep the one whose retry comes first
                if (result != null) {
                    // The end time is the last error time plus the retry delay. For example, A
                    // failing at 1000 with delay 500 ends at 1500, and B failing at 1200 with
                    // delay 100 ends at 1300. B replaces A.
                    long resultEndTime = result.lastErrorTime + RetryPolicy.getRetryDelay(result);
                    long stateEndTime = state.lastErrorTime + RetryPolicy.getRetryDelay(state);

                    // On equal end times the state found first is kept, which depends on the set's
                    // iteration order.
                    if (stateEndTime >= resultEndTime) {
                        continue;
                    }
                }

                result = state;
            }
        }
        return result;
    }

    public static String categoryLabel(@NonNull Context context, @NonNull Category category) {
        // Upper-casing uses the device's default locale, so the result can differ between locales,
        // for example the Turkish dotted i.
        return DashboardWidgets.getUnitText(context, category).toUpperCase(Locale.getDefault());
    }
}
