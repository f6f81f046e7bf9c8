/*
 * Shows the recharging history as a divided vertical list built from the session's
 * RechargingHistoryCacheEntry. The history request is declared through getApiCallers. Each success
 * or error of that request rebuilds the list from the cache, so a failed request still shows
 * whatever the cache holds, or an empty list. RechargingFromInvoiceConfirmFragment marks the same
 * cache entry outdated after a new order.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.request.RechargingHistoryResponseData;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.RechargingHistoryResponseServiceData;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.RechargingHistoryRequest;
import cz.valsaro.core.cache.RechargingHistoryCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.adapter.DividerItemDecoration;
import cz.valsaro.selfcare.app.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RechargingOrdersHistoryFragment extends BaseFragment {

    /**
     * Declared through getApiCallers; holds only the history request.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests = com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.RECHARGING_HISTORY);

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharging_orders_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider and linear layout manager are set once here; refreshHistory only swaps
        // adapters.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_history_recharging);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_content)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Reads the cache rather than a response. A missing entry or missing service data gives an
     * empty list. Each call replaces the adapter with a new one whose click handler does nothing.
     * It uses recyclerView, so it must not run before onViewCreated.
     */
    void refreshHistory() {
        List orders;
        RechargingHistoryCacheEntry cacheEntry = getSessionComponent().getCacheEntry(RechargingHistoryCacheEntry.class);
        if (cacheEntry != null && cacheEntry.getServiceData() != null) {
            orders = ((RechargingHistoryResponseServiceData) cacheEntry.getServiceData()).getRechargingTransactions();
        } else {
            orders = new ArrayList<>();
        }
        RechargingHistoryAdapter adapter = new RechargingHistoryAdapter(orders, () -> {
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return requests;
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);

        // Success and error both rebuild from the cache; cancellation changes nothing.
        if (event.request instanceof RechargingHistoryRequest) {
            EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<RechargingHistoryRequest, RechargingHistoryResponseData>() {
                @Override
                public void onSuccess(RechargingHistoryRequest request, Response<RechargingHistoryResponseData> response) {
                    refreshHistory();
                }

                @Override
                public void onError(RechargingHistoryRequest request, HttpError error) {
                    refreshHistory();
                }

                @Override
                public void onCanceled() {

                }
            });
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.recharging_from_invoice_title;
    }
}
