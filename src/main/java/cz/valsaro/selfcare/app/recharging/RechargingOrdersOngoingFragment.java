/*
 * Lists the ongoing recharging orders from the session's ListOfRechargingOrdersCacheEntry and lets
 * the user delete them. Every success or error of a list request rebuilds the rows from the cache.
 * A delete starts in onDialogResult after confirmation and calls the session's
 * deleteRechargingOrder behind a progress dialog. On success the matching row is marked deleted in
 * place instead of reloading; a failed delete reloads from the cache. The delete action is exposed
 * through getHttpRequests.
 */
package cz.valsaro.selfcare.app.recharging;

import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersResponseData;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersResponseData;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.RechargingOrdersResponseServiceData;
import cz.valsaro.core.api.selfcare.request.DeleteRechargingOrdersRequest;
import cz.valsaro.core.api.selfcare.request.ListOfRechargingOrdersRequest;
import cz.valsaro.core.cache.ListOfRechargingOrdersCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.app.adapter.DividerItemDecoration;
import cz.valsaro.selfcare.app.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RechargingOrdersOngoingFragment extends BaseFragment {

    /**
     * Single delete action returned from getHttpRequests.
     */
    private static final Set<ApiRequestBase> actions = com.google.common.collect.ImmutableSet.<ApiRequestBase>builder().add(RequestInfoActions.DELETE_RECHARGING_ORDERS).build();

    private RecyclerView recyclerView;
    /**
     * Both are replaced on each refreshOrders; an empty list is used when the cache has no data.
     */
    private List<RechargingOrder> orders;
    private ListOfRechargingOrdersCacheEntry ordersCacheEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharging_orders_ongoing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider and linear layout manager are set once here; refreshOrders only supplies or
        // updates the adapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_ongoing_recharging);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_content)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Loads orders from the cache entry, or an empty list when the entry or its service data is
     * missing, then hands them to the list adapter.
     */
    void refreshOrders() {
        ordersCacheEntry = getSessionComponent().getCacheEntry(ListOfRechargingOrdersCacheEntry.class);
        if (ordersCacheEntry != null && ordersCacheEntry.getServiceData() != null) {
            orders = ((RechargingOrdersResponseServiceData) ordersCacheEntry.getServiceData()).getRechargingOrders();
        } else {
            orders = new ArrayList<>();
        }
        OngoingOrdersAdapter adapter;
        // An existing adapter keeps its instance: each order is mapped through
        // RechargingOrderMapper and collected with blockingGet. With no schedulers involved this
        // runs synchronously on the calling thread before updateOrders gets the list.
        if (recyclerView.getAdapter() != null) {
            adapter = (OngoingOrdersAdapter) recyclerView.getAdapter();
            adapter.updateOrders((List)
                    io.reactivex.Observable.fromIterable(orders)
                            .map(new RechargingOrderMapper(this))
                            .toList()
                            .blockingGet());
        } else {
            // First load: the adapter gets the raw orders, a click handler that does nothing and a
            // DeleteOrderClickHandler bound to this fragment.
            adapter = new OngoingOrdersAdapter(getContext(),
                    orders, () -> {
            }, new DeleteOrderClickHandler(this));
        }

        // Runs in both branches, so the update path sets the same adapter again.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only request code 1 is handled here; other codes go to the base class. Code 1 is consumed
     * whatever the outcome: cancelled, confirmed with no id, or confirmed and sent.
     */
    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            return super.onDialogResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) { // User confirmed deleting of the order
            Bundle bundle = data.getBundleExtra("data");
            final String orderId = bundle.getString("getRechargingOrderId");

            // The id arrives in a nested "data" bundle. A null or empty id sends no request and
            // shows no progress dialog.
            if (orderId == null || orderId.length() == 0) {
                return true;
            }

            // The progress dialog is dismissed when the delete result reaches onRequestEvent.
            showProgressDialog();
            getSessionComponent().deleteRechargingOrder(orderId);
        }
        return true;
    }

    @Override
    public Set<ApiRequestBase> getHttpRequests() {
        return actions;
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);

        // List results, success or error, rebuild the rows from the cache; cancellation changes
        // nothing.
        if (event.request instanceof ListOfRechargingOrdersRequest) {
            EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<ListOfRechargingOrdersRequest, ListOfRechargingOrdersResponseData>() {
                @Override
                public void onSuccess(ListOfRechargingOrdersRequest request, Response<ListOfRechargingOrdersResponseData> response) {
                    refreshOrders();
                }

                @Override
                public void onError(ListOfRechargingOrdersRequest request, HttpError error) {
                    refreshOrders();
                }

                @Override
                public void onCanceled() {

                }
            });
        } else if (event.request instanceof DeleteRechargingOrdersRequest) {

            // Dismissed before dispatch so the delete progress dialog closes on every outcome.
            dismissProgressDialog();
            EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<DeleteRechargingOrdersRequest, DeleteRechargingOrdersResponseData>() {
                @Override
                public void onSuccess(DeleteRechargingOrdersRequest request, Response<DeleteRechargingOrdersResponseData> response) {
                    // Marks the first row whose id matches case-insensitively and redraws only
                    // that row, e.g. a request for "ab12" marks a row with id "AB12". The row
                    // stays in the list and nothing is reloaded; with no match nothing changes.
                    OngoingOrdersAdapter adapter = (OngoingOrdersAdapter) recyclerView.getAdapter();
                    String rechargingOrderId = request.getServiceData().getRechargingOrderId();

                    for (int i = 0; i < adapter.orders.size(); i++) {
                        if (adapter.orders.get(i).order.getRechargingOrderId().equalsIgnoreCase(rechargingOrderId)) {
                            adapter.orders.get(i).markDeleted();
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }

                @Override
                public void onError(DeleteRechargingOrdersRequest request, HttpError error) {
                    // A failed delete re-reads the cache, so the list shows the cached state
                    // again.
                    refreshOrders();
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
