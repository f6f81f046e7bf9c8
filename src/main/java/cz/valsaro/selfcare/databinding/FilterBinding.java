/*
 * Binds a call-filter screen to an InvoiceDetailViewModel and a CallListCallback. The screen has
 * three spinners, two date buttons with texts, a header and a recycler view. Setters and
 * observable-field notifications set bits in the shared dirtyFlags under this object's lock and
 * request a rebind. executeBindings then takes and clears those bits and pushes only the affected
 * values into the views. Spinner selections flow back through the inverse listeners into
 * viewModel.applySelection, and clicks on the two date buttons arrive at _internalCallbackOnClick,
 * which hands lists built from viewModel.mapper to the callback.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cz.valsaro.core.app.binding.RecyclerConfig;
import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.core.EventRecordList;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.binding.BindingAdapters;
import cz.valsaro.selfcare.app.callviewer.CallFilter;
import cz.valsaro.selfcare.app.callviewer.CallListCallback;
import cz.valsaro.selfcare.app.callviewer.FilterAdapter;
import cz.valsaro.selfcare.app.callviewer.InvoiceDetailViewModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnClickListener.Listener lets the two OnClickListener instances created in the
 * constructor (ids 1 and 2) call back into _internalCallbackOnClick.
 */
public final class FilterBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Gives lay_content, a view with no binding expression, slot 10 in the array filled by
     * mapBindings; the constructor reads that slot as phoneNumberFilter.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.lay_content, 10);
    }

    // views
    @NonNull
    public final AppCompatSpinner allSpinner;
    @NonNull
    public final ViewFlipper viewFlipper;
    @NonNull
    public final LinearLayoutCompat phoneNumberFilter;
    @NonNull
    public final AppCompatSpinner phoneNumberSpinner;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatSpinner serviceSpinner;
    @NonNull
    private final LinearLayoutCompat header;
    @NonNull
    private final LinearLayout leftButton;
    @NonNull
    private final AppCompatTextView primaryText;
    @NonNull
    private final LinearLayout rightButton;
    @NonNull
    private final AppCompatTextView secondaryText;
    /**
     * Created once in the constructor and attached to leftButton only on a full rebind (bit
     * 0x200), so it survives later partial rebinds.
     */
    @Nullable
    private final android.view.View.OnClickListener leftClickListener;
    @Nullable
    private final android.view.View.OnClickListener rightClickListener;
    // variables
    @Nullable
    private CallListCallback actions;
    @Nullable
    private InvoiceDetailViewModel viewModel;
    /**
     * Reads the spinner's current item and forwards it to the view model; the cast requires the
     * spinner's adapter to hold NamedItem objects. While no view model is set, the user's
     * selection is dropped.
     */
    private InverseBindingListener allSpinnerListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            final NamedItem setSelectedItem = (NamedItem) FilterBinding.this.allSpinner.getSelectedItem();
            // localize variables for thread safety
            final InvoiceDetailViewModel viewModel = FilterBinding.this.viewModel;

            if (viewModel != null) {

                viewModel.applySelection(setSelectedItem);
            }
        }
    };
    /**
     * Same flow as allSpinnerListener, but reading phoneNumberSpinner.
     */
    private InverseBindingListener phoneNumberSpinnerListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            final NamedItem setSelectedItem = (NamedItem) FilterBinding.this.phoneNumberSpinner.getSelectedItem();
            // localize variables for thread safety
            final InvoiceDetailViewModel viewModel = FilterBinding.this.viewModel;

            if (viewModel != null) {

                viewModel.applySelection(setSelectedItem);
            }
        }
    };
    /**
     * Same flow as allSpinnerListener, but reading serviceSpinner.
     */
    private InverseBindingListener serviceSpinnerListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            final NamedItem setSelectedItem = (NamedItem) FilterBinding.this.serviceSpinner.getSelectedItem();
            // localize variables for thread safety
            final InvoiceDetailViewModel viewModel = FilterBinding.this.viewModel;

            if (viewModel != null) {

                viewModel.applySelection(setSelectedItem);
            }
        }
    };
    // dirty flags: 0x1 dateVisibility, 0x2 phoneVisibility, 0x4 adapterHolder, 0x8 viewModel,
    // 0x10 serviceVisibility, 0x20 actions, 0x40/0x80/0x100 view model properties, 0x200 full rebind
    private long dirtyFlags = -1L;

    /**
     * The 5 is the number of observable slots (local ids 0 to 4, used by updateRegistration and
     * onFieldChange). The 11 is the size of the view array, indices 0 to 10.
     */
    public FilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        this.allSpinner = (AppCompatSpinner) bindings[1];
        // Clearing the tags set in the layout marks these views as already bound, so
        // mapBindings-style lookups do not treat them again.
        this.allSpinner.setTag(null);
        this.viewFlipper = (ViewFlipper) bindings[0];
        this.viewFlipper.setTag(null);
        this.phoneNumberFilter = (LinearLayoutCompat) bindings[10];
        this.header = (LinearLayoutCompat) bindings[2];
        this.header.setTag(null);
        this.leftButton = (LinearLayout) bindings[5];
        this.leftButton.setTag(null);
        this.primaryText = (AppCompatTextView) bindings[6];
        this.primaryText.setTag(null);
        this.rightButton = (LinearLayout) bindings[7];
        this.rightButton.setTag(null);
        this.secondaryText = (AppCompatTextView) bindings[8];
        this.secondaryText.setTag(null);
        this.phoneNumberSpinner = (AppCompatSpinner) bindings[3];
        this.phoneNumberSpinner.setTag(null);
        this.recyclerView = (RecyclerView) bindings[9];
        this.recyclerView.setTag(null);
        this.serviceSpinner = (AppCompatSpinner) bindings[4];
        this.serviceSpinner.setTag(null);
        this.setRootTag(root);
        // listeners
        this.leftClickListener = new OnClickListener(this, 1);
        // Ids 1 and 2 are the sourceId values that select the left or right case in
        // _internalCallbackOnClick.
        this.rightClickListener = new OnClickListener(this, 2);
        // invalidate target for the first execution
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, replacing the initial -1. Every mask tested in
            // executeBindings contains 0x200, so this one bit makes the next pass refresh every
            // view and attach the click listeners.
            dirtyFlags = 0x200L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 and 18 are the binding ids for actions and viewModel, the same ids the setters pass to
        // notifyPropertyChanged. Returning false for any other id tells the caller this binding
        // has no such variable.
        if (1 == variableId) {
            this.setActions((CallListCallback) variable);
        } else if (18 == variableId) {
            this.setViewModel((InvoiceDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets callback calls.
     *
     * @param actions An instance of {@link CallListCallback} to be set.
     */
    public final void setActions(@Nullable final CallListCallback actions) {
        this.actions = actions;
        synchronized (this) {
            // No mask in executeBindings contains 0x20, so setting the callback changes no view;
            // the clicks read this.actions at click time instead.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public final void setViewModel(@Nullable final InvoiceDetailViewModel viewModel) {
        // Registers the view model in slot 3, so its property changes reach onFieldChange with
        // localFieldId 3. Any view model previously registered there is replaced.
        updateRegistration(3, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x8 appears in every mask except the click-listener one, so a new view model
            // refreshes all visible values.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
        // Slots match the updateRegistration calls: 0 dateVisibility, 1 phoneVisibility, 2
        // adapterHolder, 3 the view model, 4 serviceVisibility. Returning true asks the framework
        // to schedule executeBindings.
        switch (localFieldId) {
            case 0:
                return onField0Changed(object, fieldId);
            case 3:
                return onField3Changed(object, fieldId);
            case 1:
                return onField1Changed(object, fieldId);
            case 2:
                return onField2Changed(object, fieldId);
            case 4:
                return onField4Changed(object, fieldId);
        }
        return false;
    }

    private boolean onField0Changed(Object object, int fieldId) {
        // fieldId 0 reports a change of the whole observable, which is how an ObservableInt
        // signals a new value.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onField1Changed(Object object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onField2Changed(Object object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onField3Changed(Object object, int fieldId) {
        // Besides a whole-object change, only property ids 22, 8 and 9 are mapped to bits; any
        // other property change returns false and causes no rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            // property feeding the spinners
            case 22: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
            // property feeding the initial date text
            case 8: {
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
            // property feeding the final date text
            case 9: {
                synchronized (this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onField4Changed(Object object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        // Copying and clearing under the lock means changes arriving during this pass set fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so the whole pass works against one view model even if setViewModel runs
        // concurrently.
        final InvoiceDetailViewModel viewModel = this.viewModel;
        int viewModelServiceVisibilityGet;
        int viewModelDateVisibilityGet;
        FilterAdapter dateFilterAdapter;
        NamedItem viewModelFilterGet;
        FilterAdapter phoneFilterAdapter;
        FilterAdapter serviceFilterAdapter;
        int viewModelPhoneVisibilityGet;
        RecyclerConfig headerAdapterHolder;
        String viewModelCallViewerStateInitialCallDateFormatDate;
        String viewModelCallViewerStateFinalCallDateFormatDate;

        // 0x3df is every bit that has a view effect; 0x20 is absent, so a callback-only change
        // skips straight to the defaults.
        if ((dirtyFlags & 0x3dfL) != 0) {

            // 0x209 is full rebind, view model or dateVisibility. For example, a dateVisibility
            // notification sets 0x1, 0x209 & 0x1 is non-zero, and the field is re-registered and
            // read. A missing field yields 0, which is View.VISIBLE.
            if ((dirtyFlags & 0x209L) != 0) {
                ObservableInt viewModelDateVisibility;
                if (viewModel != null) {
                    viewModelDateVisibility = viewModel.dateVisibility;
                }
                else {
                    viewModelDateVisibility = null;
                }
                // Re-registering slot 0 follows the current view model's field and stops observing
                // the previous one; with a null view model, nothing is observed in that slot.
                updateRegistration(0, viewModelDateVisibility);

                if (viewModelDateVisibility != null) {
                    viewModelDateVisibilityGet = viewModelDateVisibility.get();
                }
                else {
                    viewModelDateVisibilityGet = 0;
                }
            }
            else {
                viewModelDateVisibilityGet = 0;
            }
            // 0x248 is full rebind, view model or the spinner property (0x40). The adapters are
            // created lazily and cached on the view model, so later passes reuse them.
            if ((dirtyFlags & 0x248L) != 0 && viewModel != null) {
                viewModelFilterGet = viewModel.filter.get();
                if (viewModel.dateFilterAdapter == null) {
                    // Keeps mapper items that have a description, one per distinct description,
                    // each turned into a search filter. With no mapper, the list is empty.
                    // blockingGet runs synchronously over the in-memory iterable.
                    final List serviceItems = viewModel.mapper == null ? new ArrayList<>() : (List) Observable.fromIterable(viewModel.mapper).filter((io.reactivex.functions.Predicate<EventItem>) InvoiceDetailViewModel::hasDescription).distinct((io.reactivex.functions.Function<EventItem, String>) InvoiceDetailViewModel::getDescription).map(InvoiceDetailViewModel::toSearchFilter).toList().blockingGet();
                    // This adapter uses the SERVICE filter and is later bound to serviceSpinner.
                    // phoneFilterAdapter (CallFilter values) goes to allSpinner, and
                    // serviceFilterAdapter (phone numbers) goes to phoneNumberSpinner.
                    viewModel.dateFilterAdapter = new FilterAdapter(viewModel.context, serviceItems, FilterAdapter.SpinnerFilter.SERVICE);
                }
                dateFilterAdapter = viewModel.dateFilterAdapter;
                if (viewModel.phoneFilterAdapter == null) {
                    viewModel.phoneFilterAdapter = new FilterAdapter(viewModel.context, CallFilter.values(), FilterAdapter.SpinnerFilter.ALL);
                }
                phoneFilterAdapter = viewModel.phoneFilterAdapter;
                // Created only once phoneDetail exists; until then it stays null, and null is
                // passed to the spinner binding.
                if (viewModel.serviceFilterAdapter == null && viewModel.phoneDetail != null) {
                    viewModel.serviceFilterAdapter = new FilterAdapter(viewModel.context, viewModel.phoneDetail.getFilterablePhoneNumbers(), FilterAdapter.SpinnerFilter.PHONE_NUMBER);
                }
                serviceFilterAdapter = viewModel.serviceFilterAdapter;
            }
            else {
                dateFilterAdapter = null;
                phoneFilterAdapter = null;
                serviceFilterAdapter = null;
                viewModelFilterGet = null;
            }
            // 0x20a is full rebind, view model or phoneVisibility (slot 1).
            if ((dirtyFlags & 0x20aL) != 0) {
                ObservableInt viewModelPhoneVisibility;
                if (viewModel != null) {
                    viewModelPhoneVisibility = viewModel.phoneVisibility;
                }
                else {
                    viewModelPhoneVisibility = null;
                }
                updateRegistration(1, viewModelPhoneVisibility);

                if (viewModelPhoneVisibility != null) {
                    viewModelPhoneVisibilityGet = viewModelPhoneVisibility.get();
                }
                else {
                    viewModelPhoneVisibilityGet = 0;
                }
            }
            else {
                viewModelPhoneVisibilityGet = 0;
            }
            // Registering adapterHolder in slot 2 lets its own change notification (0x4) rebind
            // only the recycler view.
            if ((dirtyFlags & 0x20cL) != 0) {
                if (viewModel != null) {
                    headerAdapterHolder = viewModel.adapterHolder;
                }
                else {
                    headerAdapterHolder = null;
                }
                updateRegistration(2, headerAdapterHolder);
            }
            else {
                headerAdapterHolder = null;
            }
            // 0x288 is full rebind, view model or property 8. Without a start filter the text
            // becomes "", which clears the old date. Without a view model, null is passed.
            if ((dirtyFlags & 0x288L) != 0 && viewModel != null) {
                if (viewModel.callViewerState.startFilter != null) {
                    viewModelCallViewerStateInitialCallDateFormatDate = DateTimeUtils.formatDate(viewModel.callViewerState.startFilter.date);
                } else {
                    viewModelCallViewerStateInitialCallDateFormatDate = "";
                }
            }
            else {
                viewModelCallViewerStateInitialCallDateFormatDate = null;
            }
            // Mirrors the start date: 0x308 covers property 9, and the end filter's date feeds
            // secondaryText.
            if ((dirtyFlags & 0x308L) != 0 && viewModel != null) {
                if (viewModel.callViewerState.endFilter != null) {
                    viewModelCallViewerStateFinalCallDateFormatDate = DateTimeUtils.formatDate(viewModel.callViewerState.endFilter.date);
                } else {
                    viewModelCallViewerStateFinalCallDateFormatDate = "";
                }
            }
            else {
                viewModelCallViewerStateFinalCallDateFormatDate = null;
            }
            // 0x218 is full rebind, view model or serviceVisibility (slot 4).
            if ((dirtyFlags & 0x218L) != 0) {
                ObservableInt viewModelServiceVisibility;
                if (viewModel != null) {
                    viewModelServiceVisibility = viewModel.serviceVisibility;
                }
                else {
                    viewModelServiceVisibility = null;
                }
                updateRegistration(4, viewModelServiceVisibility);

                if (viewModelServiceVisibility != null) {
                    viewModelServiceVisibilityGet = viewModelServiceVisibility.get();
                }
                else {
                    viewModelServiceVisibilityGet = 0;
                }
            }
            else {
                viewModelServiceVisibilityGet = 0;
            }
        }
        else {
            // Every later branch tests bits inside 0x3df, so these defaults are never written to a
            // view.
            viewModelServiceVisibilityGet = 0;
            viewModelDateVisibilityGet = 0;
            dateFilterAdapter = null;
            viewModelFilterGet = null;
            phoneFilterAdapter = null;
            serviceFilterAdapter = null;
            viewModelPhoneVisibilityGet = 0;
            headerAdapterHolder = null;
            viewModelCallViewerStateInitialCallDateFormatDate = null;
            viewModelCallViewerStateFinalCallDateFormatDate = null;
        }
        // All three spinners receive the same selected filter value; each gets its own inverse
        // listener and a different cached adapter.
        if ((dirtyFlags & 0x248L) != 0) {
            BindingAdapters.setSpinnerSelection(this.allSpinner, viewModelFilterGet, this.allSpinnerListener, phoneFilterAdapter);
            BindingAdapters.setSpinnerSelection(this.phoneNumberSpinner, viewModelFilterGet, this.phoneNumberSpinnerListener, serviceFilterAdapter);
            BindingAdapters.setSpinnerSelection(this.serviceSpinner, viewModelFilterGet, this.serviceSpinnerListener, dateFilterAdapter);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            // The header follows phoneVisibility, not a field of its own.
            this.header.setVisibility(viewModelPhoneVisibilityGet);
        }
        // Listeners are final, so attaching them once per full rebind is enough.
        if ((dirtyFlags & 0x200L) != 0) {
            this.leftButton.setOnClickListener(this.leftClickListener);
            this.rightButton.setOnClickListener(this.rightClickListener);
        }
        // Both date buttons share dateVisibility and are shown or hidden together.
        if ((dirtyFlags & 0x209L) != 0) {
            this.leftButton.setVisibility(viewModelDateVisibilityGet);
            this.rightButton.setVisibility(viewModelDateVisibilityGet);
        }
        if ((dirtyFlags & 0x288L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, viewModelCallViewerStateInitialCallDateFormatDate);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryText, viewModelCallViewerStateFinalCallDateFormatDate);
        }
        if ((dirtyFlags & 0x20cL) != 0) {
            // Fully qualified because two classes named BindingAdapters are in use; this one is
            // from the core module.
            cz.valsaro.core.app.binding.BindingAdapters.bindRecyclerConfig(this.recyclerView, headerAdapterHolder);
        }
        // Only serviceSpinner has its visibility bound; the other two spinners keep their layout
        // visibility.
        if ((dirtyFlags & 0x218L) != 0) {
            this.serviceSpinner.setVisibility(viewModelServiceVisibilityGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(final int sourceId, final android.view.View view) {
        // sourceId 1 is the left (start-date) button and 2 is the right (end-date) button, as
        // assigned in the constructor.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                final InvoiceDetailViewModel viewModel = this.viewModel;
                final CallListCallback actions = this.actions;

                if (actions != null && viewModel != null) {
                    // Keeps mapper items with a timestamp, one per distinct start date, each
                    // converted to a start entry. With no mapper, the callback receives null. If
                    // either actions or the view model is missing, the click does nothing.
                    actions.onCallsChanged(viewModel.mapper != null ? (List) Observable.fromIterable(viewModel.mapper).filter(item -> item.timestamp != null).distinct((io.reactivex.functions.Function<EventItem, org.threeten.bp.LocalDate>) EventRecordList::getStartDate).map(EventRecordList::toStartEntry).toList().blockingGet() : null);
                    // Returning here has the same effect as the break below, since nothing follows
                    // the switch.
                    return;
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                final InvoiceDetailViewModel viewModel = this.viewModel;
                final CallListCallback actions = this.actions;

                if (actions != null && viewModel != null) {
                    // Same pipeline as the left button but keyed by end date and converted to end
                    // entries, delivered through onCallsFiltered.
                    actions.onCallsFiltered(viewModel.mapper != null ? (List) Observable.fromIterable(viewModel.mapper).filter(item -> item.timestamp != null).distinct((io.reactivex.functions.Function<EventItem, org.threeten.bp.LocalDate>) EventRecordList::getEndDate).map(EventRecordList::toEndEntry).toList().blockingGet() : null);
                }
                break;
            }
        }
    }
}
