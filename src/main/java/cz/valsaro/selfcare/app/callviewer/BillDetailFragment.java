/*
 * Shows the detailed call listing of one bill and lets the user bound it by a start and an end
 * date. onCreate shows a progress dialog, builds the InvoiceDetailViewModel and starts the bill
 * request from the "detailBillJsonUrl" argument. The response comes back through onRequestEvent,
 * which stores the phone detail in the view model, filters the calls by callViewerState and sets a
 * new CallListAdapter with statusLayout as its header. The two date pickers built in onCreateView
 * read the filters from callViewerState, are bounded by the dates of the entries passed to them,
 * and hand the picked dates to StartDateListener or EndDateListener. lastUpdated is shared by the
 * success path and onRendered, and both redraw the last-update text from it.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.app.DatePickerDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailBillRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceDetailBillResponseData;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.core.DatedEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.adapter.DividerItemDecoration;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.databinding.FilterBinding;
import cz.valsaro.selfcare.util.LastActualizationUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Month;

/**
 * Shows the detailed call listing from InvoiceDetailBillRequest and lets the user bound it by
 * start and end date.
 */
public class BillDetailFragment extends BaseFragment implements RenderListener {

    /**
     * Created in onCreate, which runs before onCreateView reads its adapterHolder and
     * callViewerState; the pickers read its filters and the success path replaces its data.
     */
    InvoiceDetailViewModel viewModel;
    /**
     * Set in onViewCreated; the success path uses it as the list header, and updateLastUpdated
     * writes the timestamp into it.
     */
    private StatusLayout statusLayout;
    /**
     * Stays -1 until the first successful load.
     */
    private Long lastUpdated = -1L;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ContentPresenter) presenter).showProgressDialog();
        viewModel = new InvoiceDetailViewModel(getContext());
        // Nothing comes back here; the result reaches onRequestEvent as an
        // InvoiceDetailBillRequest event, and the progress dialog shown above is dismissed there.
        InvoiceDetailViewModel.requestBill(getSessionComponent(), getArguments().getString("detailBillJsonUrl"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        FilterBinding filterBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_viewer_history, container, false);
        // The binding calls these two methods with the entries whose dates bound the start picker
        // and the end picker.
        filterBinding.setActions(new CallListCallback() {
            @Override
            public void onCallsChanged(List<DatedEntry> items) {
                // Without dates, no picker opens; the min and max below need at least one entry.
                if (items == null || items.isEmpty()) {
                    return;
                }
                // Copies before sorting so the caller's list keeps its order. After sorting, the
                // first and last dates bound the picker.
                List<DatedEntry> dates = new ArrayList<>(items);
                Collections.sort(dates);
                LocalDate min = dates.get(0).date;
                LocalDate max = dates.get(dates.size() - 1).date;
                // Opens on today if no start is chosen. Tag 1 matches the one StartDateListener
                // sets.
                DatedEntry initial = viewModel.callViewerState.startFilter == null ? new DatedEntry(LocalDate.now(), 1) : viewModel.callViewerState.startFilter;
                // Month.of(...).ordinal() is zero-based, as DatePickerDialog expects; the
                // listeners add 1 back. Example: March gives 2.
                DatePickerDialog dialog =
                        new DatePickerDialog(getActivity(),
                                new StartDateListener(BillDetailFragment.this),
                                initial.date.getYear(),
                                Month.of(initial.date.getMonthValue()).ordinal(), initial.date.getDayOfMonth());
                // DatePicker limits are epoch milliseconds; the dates are resolved in the Prague
                // zone.
                dialog.getDatePicker().setMaxDate(max.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
                dialog.getDatePicker().setMinDate(min.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
                dialog.show();
            }

            @Override
            public void onCallsFiltered(List<DatedEntry> items) {
                if (items == null || items.isEmpty()) {
                    return;
                }
                // The same copy, sort and min/max steps as in onCallsChanged, here for the end
                // picker.
                List<DatedEntry> dates = new ArrayList<>(items);
                Collections.sort(dates);
                LocalDate min = dates.get(0).date;
                LocalDate max = dates.get(dates.size() - 1).date;
                // When no end is chosen yet, the picker opens on today; tag 2 matches the one
                // EndDateListener sets.
                DatedEntry initial = viewModel.callViewerState.endFilter == null ? new DatedEntry(LocalDate.now(), 2) : viewModel.callViewerState.endFilter;
                DatedEntry from = viewModel.callViewerState.startFilter;
                DatePickerDialog dialog =
                        new DatePickerDialog(getActivity(),
                                new EndDateListener(BillDetailFragment.this),
                                initial.date.getYear(),
                                Month.of(initial.date.getMonthValue()).ordinal(), initial.date.getDayOfMonth());
                // The end picker has the same ceiling as the start picker: the latest entry date.
                dialog.getDatePicker().setMaxDate(max.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
                // The end cannot precede the chosen start. Without a start, the earliest call date
                // is the floor.
                long minDate = from == null ? min.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L : from.toEpochMillis();
                dialog.getDatePicker().setMinDate(minDate);
                dialog.show();
            }
        });

        // The layout manager and the divider go on the holder before the binding gets the view
        // model below.
        viewModel.adapterHolder.setLayoutManager(new LinearLayoutManager(getContext()));
        viewModel
                .adapterHolder
                .setItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_empty), (byte) 0));
        filterBinding.setViewModel(viewModel);

        return filterBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container only supplies layout params for the inflation; the status layout is not
        // added to it.
        final ViewGroup container = (ViewGroup) view.findViewById(R.id.lay_content);
        // Inflated without attaching; it later becomes the adapter's header view.
        statusLayout = (StatusLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.layout_status_layout, container, false);
    }

    @Override
    public ScreenPresenter createPresenter() {
        return new ContentPresenter.Builder(getContext(), this, this).presenter;
    }

    @Override
    public void onRequestEvent(final EventDispatcher.ResultEvent resultEvent) {
        // Base handling runs for every request event; this fragment acts only on bill results.
        super.onRequestEvent(resultEvent);
        HttpRequest request = resultEvent.request;
        if (request instanceof InvoiceDetailBillRequest) {
            ((ContentPresenter) presenter).dismissProgressDialog();
            // dispatch sends the result to exactly one of onSuccess, onError or onCanceled.
            EventDispatcher.dispatch(resultEvent, new EventDispatcher.ResultCallback<InvoiceDetailBillRequest, InvoiceDetailBillResponseData>() {
                @Override
                public void onSuccess(InvoiceDetailBillRequest request, Response<InvoiceDetailBillResponseData> response) {
                    final InvoiceDetailBillResponseData detailCall = response.data;
                    // The response, its service data and the phone detail are all dereferenced
                    // here without null checks.
                    final InvoiceDetailBillResponseServiceData.PhoneDetail phoneDetail = detailCall.getServiceData().getPhoneDetail();
                    InvoiceDetailViewModel model = viewModel;
                    StatusLayout layout = statusLayout;
                    // The cached filter data came from the previous phoneDetail, so it is dropped.
                    model.serviceFilterAdapter = null;
                    model.dateFilterAdapter = null;
                    model.phoneDetail = phoneDetail;
                    model.mapper = phoneDetail.getCallHistoryList();
                    // Filtering by the current callViewerState keeps the start and end dates the
                    // user chose in force after a reload.
                    List<EventItem> calls = model.mapper.filter(model.callViewerState);
                    CallListAdapter adapter;
                    // Other filters pass the filtered list to the adapter unchanged.
                    if (model.filter.get().equals(CallFilter.ALL)) {
                        // For the ALL filter the calls are put in their natural order by
                        // toSortedList; blockingGet waits on the calling thread for the result.
                        // The list is cast to a raw List so it can be passed to the adapter.
                        List sortedCalls = (List) io.reactivex.Observable.fromIterable(calls).toSortedList().blockingGet();
                        adapter = new CallListAdapter(sortedCalls);
                    } else {
                        adapter = new CallListAdapter(calls);
                    }
                    // The status layout is the list header, so the last-update row scrolls with
                    // the calls.
                    adapter.setHeaderView((View) layout);
                    // Each successful load sets a new adapter, so the previous list and its header
                    // are replaced.
                    model.adapterHolder.setAdapter(adapter);
                    // Only success updates the timestamp; errors and cancels change nothing on
                    // screen.
                    lastUpdated = System.currentTimeMillis();
                    updateLastUpdated();
                }

                // An error or a cancel leaves the current list and timestamp on screen; the
                // progress dialog was already dismissed before dispatch.
                @Override
                public void onError(InvoiceDetailBillRequest request, HttpError error) {
                }

                @Override
                public void onCanceled() {
                }
            });
        }
    }

    /**
     * Called for render failures, as this fragment is the RenderListener.
     */
    @Override
    public void onError(Throwable error) {
        // Render errors are only logged.
        Crashlytics.logException(error);
    }

    @Override
    public void onRendered() {
        // Each finished render redraws the last-update text from lastUpdated, which is still -1 if
        // no load has succeeded yet.
        updateLastUpdated();
    }

    private void updateLastUpdated() {
        // Passes the stored value as is, so the -1 before the first success reaches
        // LastActualizationUtil unchanged.
        LastActualizationUtil.bindLastActualization(getContext(), statusLayout, lastUpdated);
    }

    @Override
    public int getTitleResId() {
        return R.string.detailed_listing;
    }
}
