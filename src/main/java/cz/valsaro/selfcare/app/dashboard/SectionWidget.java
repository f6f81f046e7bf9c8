/*
 * Shows either a progress spinner or a status message on a dashboard section card, depending on
 * session state. onViewCreated reads and checks the section id from the arguments and must run
 * before bindData, which uses it. With no arguments the card is a pre-loading placeholder.
 * Otherwise bindData checks in turn for an outage, a lost session and the cached security check.
 * In the security-check case it asks getBlockingRequests for a pending request this section waits
 * on. The spinner shows whenever no message applies.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListRequest;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.dashboard.content.DashboardContentPresenter;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SectionWidget extends BaseWidget {

    /**
     * Section resource id, or -1 when the widget has no arguments.
     */
    private Integer sectionId;
    private ProgressBar progressBar;
    private StatusLayout statusLayout;

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_section;
    }

    @Override
    public final int getSize() {
        return R.integer.widget_section_size;
    }

    @Override
    public final int getWidgetType() {
        return 0;
    }

    @Override
    public final void setPosition(int position) {
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        // Without arguments the id becomes -1 and skips validation; any other id must be one of
        // the listed section ids, or an IllegalArgumentException is thrown.
        int sectionId = arguments == null ? -1 : arguments.getInt("arg_section");
        if (sectionId == -1) {
            sectionId = -1;
        } else {
            switch (sectionId) {
                case R.id.dashboard_section_subscriber:
                case R.id.dashboard_section_usages:
                case R.id.dashboard_section_last_bill:
                case R.id.dashboard_section_credit:
                case R.id.dashboard_section_restriction:
                case R.id.dashboard_section_banner:
                case R.id.dashboard_section_outage:
                case R.id.dashboard_section_no_connection:
                case R.id.dashboard_section_pre_loading:
                    break;
                default:
                    throw new IllegalArgumentException("bad or undefined sectionId" + sectionId);
            }
        }
        this.sectionId = sectionId;
        progressBar = (ProgressBar) view.findViewById(R.id.lay_progress);
        statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);
        // Placeholder mode: a pre-loading message appears while subscription profile list retries
        // are blocked or the security check is still pending; otherwise only the spinner shows. It
        // returns before sectionId is used, so -1 never reaches the request lookup.
        if (arguments == null) {
            final SelfcareSessionHelper account = session.account;
            if (account.pendingRequests.isRetryBlocked(account.userKey, SubscriptionProfileListRequest.class) || session.isPending(SecurityCheckRequest.class)) {
                statusLayout.setStatusMessage(R.string.widget_pre_loading);
                progressBar.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
            }
            return;
        }

        final boolean connected = session.account.isSessionValid();
        // An outage with no outage details yet keeps the spinner; once details exist, the message
        // is built from them.
        if (session.account.isOutageActive()) {
            if (session.account.outage == null) {
                progressBar.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                return;
            }
            statusLayout.setStatusMessage(MessageTextUtil.apiOutageMessage(container.getContext(), session.account.outage));
        } else if (!connected) {
            statusLayout.setStatusMessage(R.string.widget_no_connection);
        } else if (session.cache.contains(SecurityCheckCacheEntry.class)) {
            List<? extends CachedRequestBase> sectionRequests = DashboardContentPresenter.getRequestsForSection(sectionId);
            List<CachedRequestBase> blockingRequests = getBlockingRequests(session, sectionRequests);
            // A pending request the section waits on becomes a message listing it; with none
            // pending, the spinner shows.
            if (!blockingRequests.isEmpty()) {
                statusLayout.setStatusMessage(ProductListFormatter.formatMessage(container.getContext(), Collections.unmodifiableList(blockingRequests)));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            return;
        }

        // Reached only after one of the message branches has set the status text.
        progressBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
    }

    // Returns only the first section request that the security check allows and that is still pending.
    private static List<CachedRequestBase> getBlockingRequests(@NonNull SelfCareSession session, @NonNull List<? extends CachedRequestBase> sectionRequests) {
        // bindData calls this only when session.cache contains this entry type.
        final SecurityCheckCacheEntry securityCacheEntry = session.getCacheEntry(SecurityCheckCacheEntry.class);
        Set<ApiMethod> allowed = securityCacheEntry.getServiceData();
        List<CachedRequestBase> result = new ArrayList<>();
        if (!sectionRequests.isEmpty()) {
            for (CachedRequestBase request : sectionRequests) {
                // A request counts only if the security check allows its API method and its
                // request class is pending in the session.
                if (allowed.contains(request.getApiUrl()) && session.isPending(request.getRequestClass())) {
                    result.add(request);
                    break;
                }
            }
        }
        return result;
    }
}
