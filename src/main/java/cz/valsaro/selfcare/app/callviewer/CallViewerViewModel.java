/*
 * Holds the state behind a call list screen. That state is the chosen CallFilter, three visibility
 * flags, the loaded EventRecordList and a FilterState of date, text and description criteria.
 * Selections from the UI arrive through applyDate and applySelection. A filter change toggles
 * which of the date, phone and service controls is visible and clears the criteria through reload.
 * Any change to callViewerState passes the re-filtered records to setCalls on the CallListAdapter,
 * so it needs items and that adapter, which showData installs. The static helpers turn an
 * EventItem into the values those two methods take back.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.CallViewerListResponseServiceData;
import cz.valsaro.core.app.binding.RecyclerConfig;
import cz.valsaro.core.core.DatedEntry;
import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.core.EventRecordList;
import cz.valsaro.core.core.FilterState;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.core.SearchQuery;
import cz.valsaro.core.core.TextItem;


import java.util.List;

public final class CallViewerViewModel extends BaseObservable {
  public Context context;

  /**
   * True when the text has at least one lowercase ASCII letter anywhere, since matches must cover
   * the whole string: "call me" and "Ab" match, while "AB" and "123 456" do not.
   */
  static boolean containsLetter(String text) {
    return text.matches(".*[a-z].*");
  }

  /**
   * Kind 1 marks a start date for applyDate; toEndDate wraps the same timestamp with kind 2, which
   * applyDate sends to the end filter instead.
   */
  public static final DatedEntry toStartDate(final EventItem item) {
    return new DatedEntry(item.timestamp, 1);
  }

  public static final org.threeten.bp.LocalDate getStartDate(final EventItem item) {
    return item.timestamp;
  }

  public static final DatedEntry toEndDate(final EventItem item) {
    return new DatedEntry(item.timestamp, 2);
  }

  public static final org.threeten.bp.LocalDate getEndDate(final EventItem item) {
    return item.timestamp;
  }

  /**
   * applySelection routes the TextItem built from otherParty to the text filter, and routes the
   * SearchQuery that toSearchFilter builds from the description to the description filter.
   */
  public static final TextItem toPhoneNumberItem(final EventItem item) {
    return new TextItem(item.otherParty);
  }

  public static final SearchQuery toSearchFilter(final EventItem item) {
    return new SearchQuery(item.description);
  }

  public static final String getNumber(final EventItem item) {
    return item.description;
  }

  public static final boolean hasNumber(final EventItem item) {
    return item.description != null;
  }

  public static final String getPhoneNumber(final EventItem item) {
    return item.otherParty;
  }

  public static final boolean hasPhoneNumber(final EventItem item) {
    return item.otherParty != null;
  }

  /**
   * Starts at ALL, which the callback below maps to all three controls hidden, matching the GONE
   * defaults.
   */
  public ObservableField<CallFilter> filter = new ObservableField<>(CallFilter.ALL);

  public FilterAdapter dateAdapter;
  public FilterAdapter phoneAdapter;
  public FilterAdapter serviceAdapter;

  public RecyclerConfig adapterHolder = new RecyclerConfig();

  public ObservableInt dateVisibility = new ObservableInt(View.GONE);
  public ObservableInt phoneVisibility = new ObservableInt(View.GONE);
  public ObservableInt serviceVisibility = new ObservableInt(View.GONE);

  CallViewerViewModel(Context context){
     this.context = context;

    // ObservableField only notifies when set() stores a different value. The callback then shows
    // just the control matching the new filter (none for ALL) and clears every criterion through
    // reload.
    filter.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable observable, int i) {
        phoneVisibility.set(filter.get() == CallFilter.PHONE_NUMBER ? View.VISIBLE : View.GONE);
        dateVisibility.set(filter.get() == CallFilter.DATE ? View.VISIBLE : View.GONE);
        serviceVisibility.set(filter.get() == CallFilter.SERVICE ? View.VISIBLE : View.GONE);

        reload();
      }
    });

    // Each notifyChange on the criteria re-filters items and hands the result to the adapter. The
    // list keeps the order filter returns, even under ALL.
    callViewerState.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable observable, int i) {
        ((CallListAdapter) adapterHolder.adapter).setCalls(items.filter(callViewerState));
      }
    });
  }

  public final void applyDate(DatedEntry date) {
    // kind 1 is the start date, 2 the end date
    if (date.kind == 1) {
      // Each branch stores the date, notifies the state so the list is re-filtered, then raises
      // its own property id: 8 for start, 9 for end. Any other kind changes nothing.
      callViewerState.setStartFilter(date);
      callViewerState.notifyChange();
      notifyPropertyChanged(8);
    } else if (date.kind == 2) {
      callViewerState.setEndFilter(date);
      callViewerState.notifyChange();
      notifyPropertyChanged(9);
    }
  }

  public EventRecordList items;
  public FilterState callViewerState = new FilterState();

  public final void applySelection(NamedItem item) {
    if (item instanceof CallFilter) {
      final CallFilter filter = (CallFilter) item;
      // Setting through the ObservableField fires the constructor callback, which also resets all
      // criteria. Types other than the three handled here are ignored.
      this.filter.set(filter);
    } else if (item instanceof TextItem) {
      TextItem textItem = (TextItem) item;
      callViewerState.setTextFilter(textItem);
      callViewerState.notifyChange();
    } else if (item instanceof SearchQuery) {
      SearchQuery query = (SearchQuery) item;
      callViewerState.setDescriptionFilter(query.name);
      callViewerState.notifyChange();
    }
  }

  public final void showData(CallViewerListResponseServiceData data, final View statusLayout) {
    // A null response leaves the current records and adapters untouched. Otherwise only
    // phoneAdapter and serviceAdapter are dropped and dateAdapter is kept.
    if (data != null) {
      // reset combo boxes
      phoneAdapter = serviceAdapter = null;
      // init mapper
      items = data.getCallViewerItems();
      // The current criteria are applied to the new records at once, so filters chosen earlier
      // survive a reload of data.
      final List<EventItem> filteredItems = items.filter(callViewerState);

      CallListAdapter callAdapter;
      if (filter.get().equals(CallFilter.ALL)) {
        // Under ALL the filtered records are copied into a list sorted by EventItem's natural
        // ordering, and blockingGet waits on the calling thread for it.
        final List<EventItem> all = (List<EventItem>) io.reactivex.Observable.fromIterable(filteredItems)
                .toSortedList()
                .blockingGet();
        callAdapter = new CallListAdapter(all);
      } else {
        callAdapter = new CallListAdapter(filteredItems);
      }

      // statusLayout becomes the adapter's header before the adapter is published to the bound
      // RecyclerConfig.
      callAdapter.setHeaderView(statusLayout);
      adapterHolder.setAdapter(callAdapter);
    }
  }

  // resets all filters and refreshes the bound filter labels
  public final void reload() {
    // Clears the criteria before raising ids 8, 9 and 22, so anything bound to them reads the
    // emptied state.
    callViewerState.clear();
    notifyPropertyChanged(8);
    notifyPropertyChanged(9);
    notifyPropertyChanged(22);
  }
}
