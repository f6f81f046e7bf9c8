/*
 * Screen showing the call list for the selected subscriber, with two date pickers that narrow it
 * to a start and end date. onCreate builds the view model and the dashboard screen. onCreateView
 * wires the picker callbacks and the list layout and divider into the view model, and
 * onViewCreated binds the screen and inflates a status layout. Cached call-viewer data is pushed
 * to the view model on refresh and after rendering. The screen's listener is set on resume and
 * cleared when the presenter pauses, so subscriber events reach the fragment only while it is
 * active.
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
import android.widget.DatePicker;

import com.crashlytics.android.Crashlytics;
import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.CallViewerListCacheEntry;
import cz.valsaro.core.core.DatedEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.adapter.SpaceItemDecoration;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.databinding.SpinnerListBinding;
import cz.valsaro.selfcare.util.LastActualizationUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CallViewerFragment extends BaseFragment implements RenderListener, SubscriberSelector.LoadingListener {
  /**
   * The only API request this screen declares; getApiCallers and the last-update display both use
   * it.
   */
  private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> supportedRequests =
      ImmutableSet.of(RequestInfoStatuses.CALL_VIEWER_LIST);

  /**
   * Package-visible and assigned in onCreate, so it is null before then.
   */
  CallViewerViewModel viewModel;

  private SpinnerListBinding binding;

  private DashboardScreen screen;
  /**
   * Inflated in onViewCreated against lay_content without attaching, then passed to the view model
   * and the last-update display. Calls made before onViewCreated pass null.
   */
  private StatusLayout statusLayout;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before any view exists, because onCreateView reads its filter state and adapter
    // holder.
    viewModel = new CallViewerViewModel(getContext());
    screen = new DashboardScreen(getContext(), this);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater,
        R.layout.fragment_call_viewer_online,
        container,
        false);

    binding.setActions(new CallListCallback() {
      @Override
      public void onCallsChanged(final List<DatedEntry> items) {
        // No entries means no date range for the picker, so no dialog is shown.
        if ((items == null) || items.isEmpty()) {
          return;
        }

        // Sorts a copy so the caller's list is left unchanged; the first and last entries give the
        // earliest and latest pickable days.
        List<DatedEntry> sorted = new ArrayList<>(items);
        Collections.sort(sorted);

        final org.threeten.bp.LocalDate min = sorted.get(0).date;
        final org.threeten.bp.LocalDate max = sorted.get(sorted.size() - 1).date;

        DatedEntry selected;
        // Opens on today when no start date has been chosen yet, otherwise on the current start
        // filter.
        if (viewModel.callViewerState.startFilter == null) {
          selected = new DatedEntry(org.threeten.bp.LocalDate.now(), 1);
        } else {
          selected = viewModel.callViewerState.startFilter;
        }

        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(final DatePicker picker, final int year, final int month,
                                final int dayOfMonth) {
            // The picker's month is zero-based, so month 0 becomes 1 for LocalDate.
            final org.threeten.bp.LocalDate date = org.threeten.bp.LocalDate.of(year, month + 1, dayOfMonth);
            viewModel.applyDate(new DatedEntry(date, 1));
          }
        };

        // the dialog expects a zero-based month
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), callback,
            selected.date.getYear(), org.threeten.bp.Month.of(selected.date.getMonthValue()).ordinal(), selected.date.getDayOfMonth());
        // The bounds are epoch milliseconds at the start of each day in DateTimeUtils.pragueZone;
        // toEpochSecond gives seconds, hence the factor 1000.
        dialog.getDatePicker().setMaxDate(max.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
        dialog.getDatePicker().setMinDate(min.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
        dialog.show();
      }

      @Override
      public void onCallsFiltered(final List<DatedEntry> items) {
        if ((items == null) || items.isEmpty()) {
          return;
        }

        List<DatedEntry> sorted = new ArrayList<>(items);
        Collections.sort(sorted);

        final org.threeten.bp.LocalDate min = sorted.get(0).date;
        final org.threeten.bp.LocalDate max = sorted.get(sorted.size() - 1).date;

        DatedEntry selected;
        // Mirrors the start picker but is seeded from the end filter and builds entries with 2
        // instead of 1.
        if (viewModel.callViewerState.endFilter == null) {
          selected = new DatedEntry(org.threeten.bp.LocalDate.now(), 2);
        } else {
          selected = viewModel.callViewerState.endFilter;
        }

        final DatedEntry fromDate = viewModel.callViewerState.startFilter;

        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(final DatePicker picker, final int year, final int month,
                                final int dayOfMonth) {
            final org.threeten.bp.LocalDate date = org.threeten.bp.LocalDate.of(year, month + 1, dayOfMonth);
            viewModel.applyDate(new DatedEntry(date, 2));
          }
        };

        // the dialog expects a zero-based month
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), callback,
            selected.date.getYear(), org.threeten.bp.Month.of(selected.date.getMonthValue()).ordinal(), selected.date.getDayOfMonth());
        dialog.getDatePicker().setMaxDate(max.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L);
        // With a start date set, the end picker cannot go before it; otherwise the earliest entry
        // is the lower bound.
        dialog.getDatePicker().setMinDate(fromDate == null ? (min.atStartOfDay(DateTimeUtils.pragueZone).toEpochSecond() * 1000L) : fromDate.toEpochMillis());
        dialog.show();
      }
    });

    // SpaceItemDecoration only works with a LinearLayoutManager, so the two are set together here.
    viewModel.adapterHolder.setLayoutManager(new LinearLayoutManager(getContext()));
    // A divider 1 dp tall, inset on each side by the horizontal content padding and drawn in the
    // divider colour.
    viewModel.adapterHolder.setItemDecoration(new SpaceItemDecoration(
        DisplayUtils.dpToPx(getContext(), 1.0F),
        getResources().getDimensionPixelSize(R.dimen.content_padding_horizontal),
        ContextCompat.getColor(getContext(), R.color.divider_content)));

    binding.setViewModel(viewModel);
    return binding.getRoot();
  }

  @Override
  public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    screen.bindView(view);

    statusLayout = (StatusLayout) LayoutInflater.from(view.getContext()).inflate(
        R.layout.layout_status_layout, (ViewGroup) view.findViewById(R.id.lay_content), false);
  }

  @Override
  public final void updateTitleIfNeeded() {
    super.updateTitleIfNeeded();
    // Refreshes the subscriber selection shown on the screen each time the title is updated.
    screen.setSelection(getAppComponent());
  }

  @Override
  public final void onRefresh() {
    super.onRefresh();
    screen.updateName();

    // The cache may have no entry yet, so data is shown only when one exists.
    CallViewerListCacheEntry cacheEntry = getSessionComponent().getCacheEntry(CallViewerListCacheEntry.class);

    if (cacheEntry != null) {
      viewModel.showData(cacheEntry.getServiceData(), statusLayout);
    }
  }

  @Override
  public final void pausePresenter() {
    super.pausePresenter();
    // Clearing the listener stops subscriber-selection events from reaching this fragment while
    // paused; onResume sets it back.
    screen.listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    screen.listener = this;
  }

  @Override
  public final ScreenPresenter createPresenter() {
    return new ContentPresenter.Builder(getContext(), this, this).presenter;
  }

  @Override
  public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
    return supportedRequests;
  }

  @Override
  public final void onRendered() {
    // Shows the cached data first, then asks the view model to reload, then shows when the
    // supported request last updated.
    CallViewerListCacheEntry cacheEntry = getSessionComponent().getCacheEntry(CallViewerListCacheEntry.class);

    viewModel.showData(cacheEntry.getServiceData(), statusLayout);
    viewModel.reload();

    LastActualizationUtil.showLastActualization(getContext(),
        getSessionComponent(), statusLayout, supportedRequests);
  }

  @Override
  public final void onError(Throwable error) {
    // Errors are only reported to Crashlytics; nothing is shown to the user here.
    Crashlytics.logException(error);
  }

  @Override
  public final void onSubscriberSelected(SessionId sessionId) {
    // The cast requires the host to be a DashboardActivity and fails in any other activity.
    DashboardActivity activity = (DashboardActivity) getActivity();
    activity.switchSubscriber(sessionId, false);
  }

  @Override
  public final void onAddRequested() {
    DashboardActivity activity = (DashboardActivity) getActivity();
    activity.onAddUser();
  }

  @Override
  public final int getTitleResId() {
    return R.string.call_viewer;
  }

  @Override
  public final void onSubscriberListUpdated(EventDispatcher.NoneMarker event) {
    super.onSubscriberListUpdated(event);
    // Updates the displayed subscriber name after the list of subscribers changes.
    screen.updateName();
  }
}
