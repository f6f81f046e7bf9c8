/*
 * Backs an invoice-detail call list with the same filter flow as CallViewerViewModel. A CallFilter
 * choice toggles the date, phone and service controls and clears the FilterState, while date, text
 * and description selections update that state. Each change to callViewerState re-filters mapper
 * into the CallListAdapter held by adapterHolder, but only once mapper is non-null. requestBill
 * forwards a date string to ResponseCacheHandler to ask for the bill.
 */
package cz.valsaro.selfcare.app.callviewer;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;
import cz.valsaro.core.app.binding.RecyclerConfig;
import cz.valsaro.core.core.DatedEntry;
import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.core.EventRecordList;
import cz.valsaro.core.core.FilterState;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.core.SearchQuery;
import cz.valsaro.core.core.TextItem;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

public final class InvoiceDetailViewModel extends BaseObservable{
    public Context context;
    /**
     * Starts at ALL, which the callback maps to all three controls hidden.
     */
    public ObservableField<CallFilter> filter = new ObservableField<>(CallFilter.ALL);

    public FilterAdapter dateFilterAdapter;
    public FilterAdapter phoneFilterAdapter;
    public FilterAdapter serviceFilterAdapter;

    public RecyclerConfig adapterHolder = new RecyclerConfig();

    //set if views visible or gone
    public ObservableInt dateVisibility = new ObservableInt(View.GONE);
    public ObservableInt phoneVisibility = new ObservableInt(View.GONE);
    public ObservableInt serviceVisibility = new ObservableInt(View.GONE);


    InvoiceDetailViewModel(Context context){
        this.context = context;

         // Fires on each new filter value. It shows only the matching control, then clears the
         // criteria inline and raises ids 8, 9 and 22 just as CallViewerViewModel.reload does.
         filter.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
             @Override
             public void onPropertyChanged(Observable observable, int i) {
            phoneVisibility.set(filter.get() == CallFilter.PHONE_NUMBER ? View.VISIBLE : View.GONE);
            dateVisibility.set(filter.get() == CallFilter.DATE ? View.VISIBLE : View.GONE);
            serviceVisibility.set(filter.get() == CallFilter.SERVICE? View.VISIBLE : View.GONE);

            // reset call viewer filter and refresh the bound filter labels
            callViewerState.clear();
            notifyPropertyChanged(8);
            notifyPropertyChanged(9);
            notifyPropertyChanged(22);
      }
    });

         callViewerState.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
       @Override
       public void onPropertyChanged(Observable observable, int i) {
         // Criteria changes made while mapper is null are not applied to any list. Once mapper is
         // set, adapterHolder.adapter must be a CallListAdapter for the cast to succeed.
         if (mapper != null) {
             // reload collection
             ((CallListAdapter) adapterHolder.adapter).setCalls(mapper.filter(callViewerState));
         }
       }
     });
   }

    public InvoiceDetailBillResponseServiceData.PhoneDetail phoneDetail;

  public final void applyDate(DatedEntry date) {
    // kind 1 is the start date, 2 the end date
    if (date.kind == 1) {
      // Kind 1 goes to the start filter and id 8, kind 2 to the end filter and id 9. notifyChange
      // triggers the re-filter callback from the constructor.
      callViewerState.setStartFilter(date);
      callViewerState.notifyChange();
      notifyPropertyChanged(8);
    } else if (date.kind == 2) {
      callViewerState.setEndFilter(date);
      callViewerState.notifyChange();
      notifyPropertyChanged(9);
    }
  }

  public EventRecordList mapper;
  public FilterState callViewerState = new FilterState();

  public final void applySelection(NamedItem item) {
    if (item instanceof CallFilter) {
      final CallFilter filter = (CallFilter) item;
      // Going through the ObservableField fires the constructor callback, which resets every
      // criterion. A TextItem sets the text filter, a SearchQuery's name sets the description
      // filter, and other types are ignored.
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

  /**
   * Wraps the description so that applySelection routes it to the description filter;
   * hasDescription is the null check for getDescription.
   */
  public static final SearchQuery toSearchFilter(final EventItem item) {
    return new SearchQuery(item.description);
  }

  public static final String getDescription(final EventItem item) {
    return item.description;
  }

  public static final boolean hasDescription(final EventItem item) {
    return item.description != null;
  }

  static void requestBill(final ResponseCacheHandler handler, final String date) {
   // Passes the date string unchanged to the handler, and nothing is returned here.
   handler.requestInvoiceDetailBill(date);
  }
}
