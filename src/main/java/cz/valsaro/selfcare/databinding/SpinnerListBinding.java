/*
 * Binds a call-viewer view model and a call-list callback to a filter screen: three spinners, two
 * date option rows, a phone section and a recycler list. Setters and observable-change callbacks
 * OR bits into mDirtyFlags and request a rebind; executeBindings takes and clears them under the
 * lock, derives only the values whose bits are set, then applies just those to the views. The view
 * model is observed as local field 3, and its dateVisibility, phoneVisibility, adapterHolder and
 * serviceVisibility observables as fields 0, 1, 2 and 4, registered again on each pass that reads
 * them. Spinner picks flow back through inverse listeners into applySelection, and taps on the two
 * option rows hand the callback a list built from the view model's items.
 */
package cz.valsaro.selfcare.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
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
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.binding.BindingAdapters;
import cz.valsaro.selfcare.app.callviewer.CallFilter;
import cz.valsaro.selfcare.app.callviewer.CallListCallback;
import cz.valsaro.selfcare.app.callviewer.CallViewerViewModel;
import cz.valsaro.selfcare.app.callviewer.FilterAdapter;
import cz.valsaro.selfcare.app.callviewer.NameComparator;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public final class SpinnerListBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the lay_content id to slot 10 so that view is found by its id rather than by a binding
     * tag.
     */
    private static final SparseIntArray idToIndex = new SparseIntArray();
    public final AppCompatSpinner spinnerPrimary;
    public final LinearLayoutCompat layContent;
    public final AppCompatSpinner spinnerSecondary;
    public final RecyclerView recyclerView;
    public final AppCompatSpinner spinnerTertiary;
    public final ViewFlipper viewFlipper;
    private final LinearLayoutCompat layPhoneSection;
    private final LinearLayout layOptionOne;
    private final AppCompatTextView textOptionOne;
    private final LinearLayout layOptionTwo;
    private final AppCompatTextView textOptionTwo;
    private final View.OnClickListener clickListenerTwo;
    private final View.OnClickListener clickListenerOne;
    private CallViewerViewModel viewModel;
    private CallListCallback actions;
    /**
     * Fires when the user changes the primary spinner; it is handed to
     * BindingAdapters.setSpinnerSelection with the date filter adapter in executeBindings.
     */
    private InverseBindingListener firstSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The selected item must be a NamedItem, or the cast throws.
            NamedItem selectedItem = (NamedItem) spinnerPrimary.getSelectedItem();
            CallViewerViewModel viewModel = SpinnerListBinding.this.viewModel;
            // With no view model bound, the pick is dropped rather than stored.
            if (viewModel != null) {
                viewModel.applySelection(selectedItem);
            }
        }
    };
    /**
     * Same as the primary listener, but for the phone number spinner.
     */
    private InverseBindingListener secondSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            NamedItem selectedItem = (NamedItem) spinnerSecondary.getSelectedItem();
            CallViewerViewModel viewModel = SpinnerListBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.applySelection(selectedItem);
            }
        }
    };
    /**
     * Same as the primary listener, but for the service spinner.
     */
    private InverseBindingListener thirdSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            NamedItem selectedItem = (NamedItem) spinnerTertiary.getSelectedItem();
            CallViewerViewModel viewModel = SpinnerListBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.applySelection(selectedItem);
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x200.
     */
    private long mDirtyFlags = -1L;

    static {
        idToIndex.put(R.id.lay_content, 10);
    }

    public SpinnerListBinding(DataBindingComponent bindingComponent, View root) {
        // 5 observed local fields: 0 dateVisibility, 1 phoneVisibility, 2 adapterHolder, 3 the
        // view model and 4 serviceVisibility.
        super(bindingComponent, root, 5);
        // 11 slots: the tagged views fill indices 0 to 9 and idToIndex places lay_content at 10,
        // which is why its tag is not cleared.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, idToIndex);
        this.spinnerPrimary = (AppCompatSpinner) bindings[2];
        this.spinnerPrimary.setTag(null);
        this.viewFlipper = (ViewFlipper) bindings[0];
        this.viewFlipper.setTag(null);
        this.layContent = (LinearLayoutCompat) bindings[10];
        this.layPhoneSection = (LinearLayoutCompat) bindings[1];
        this.layPhoneSection.setTag(null);
        this.layOptionOne = (LinearLayout) bindings[5];
        this.layOptionOne.setTag(null);
        this.textOptionOne = (AppCompatTextView) bindings[6];
        this.textOptionOne.setTag(null);
        this.layOptionTwo = (LinearLayout) bindings[7];
        this.layOptionTwo.setTag(null);
        this.textOptionTwo = (AppCompatTextView) bindings[8];
        this.textOptionTwo.setTag(null);
        this.spinnerSecondary = (AppCompatSpinner) bindings[3];
        this.spinnerSecondary.setTag(null);
        this.recyclerView = (RecyclerView) bindings[9];
        this.recyclerView.setTag(null);
        this.spinnerTertiary = (AppCompatSpinner) bindings[4];
        this.spinnerTertiary.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListenerTwo = new OnClickListener(this, 2);
        this.clickListenerOne = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, which every mask in executeBindings includes, forcing a full recompute
            // and reapply.
            mDirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including those from changes recorded but not yet executed, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1 and 18 are the generated ids for actions and viewModel; other ids are left alone and
        // reported as false.
        if (1 == variableId) {
            setActions((CallListCallback) variable);
        } else if (18 == variableId) {
            setViewModel((CallViewerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActions(CallListCallback actions) {
        this.actions = actions;
        synchronized (this) {
            // 0x20 is in no mask of executeBindings, so this only schedules a pass; the click
            // handler reads the new callback directly.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(CallViewerViewModel viewModel) {
        // Observes the view model as local field 3, so its property changes reach
        // onFourthFieldChanged; a new view model takes over the registration.
        updateRegistration(3, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field index has its own handler; changes from any other index are not
        // consumed.
        switch (localFieldId) {
            case 0:
                return onFirstFieldChanged(fieldId);
            case 1:
                return onSecondFieldChanged(fieldId);
            case 2:
                return onThirdFieldChanged(fieldId);
            case 3:
                return onFourthFieldChanged(fieldId);
            case 4:
                return onFifthFieldChanged(fieldId);
        }
        return false;
    }

    private boolean onFirstFieldChanged(int fieldId) {
        switch (fieldId) {
            // Field 0 means the whole dateVisibility object changed; 0x1 drives only the two
            // option rows' visibility (mask 0x209).
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onSecondFieldChanged(int fieldId) {
        switch (fieldId) {
            // 0x2 drives only the phone spinner's visibility (mask 0x20a).
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onThirdFieldChanged(int fieldId) {
        switch (fieldId) {
            // 0x4 drives only the recycler config binding (mask 0x20c).
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onFourthFieldChanged(int fieldId) {
        switch (fieldId) {
            // Field 0 is a whole-object change; property 22 maps to the spinner bit 0x40, 8 to the
            // start date text bit 0x80 and 9 to the end date text bit 0x100.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 22: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 8: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 9: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onFifthFieldChanged(int fieldId) {
        switch (fieldId) {
            // 0x10 drives only the service spinner's visibility (mask 0x218).
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under one lock means a change that lands mid-pass sets fresh
            // bits and schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final CallViewerViewModel viewModel = this.viewModel;
        int viewModelServiceVisibilityInt;
        int viewModelDateVisibilityInt;
        FilterAdapter viewModelServiceAdapter;
        NamedItem viewModelFilter;
        FilterAdapter viewModelFilterAdapter;
        FilterAdapter viewModelPhoneAdapter;
        int viewModelPhoneVisibilityInt;
        RecyclerConfig viewModelRecyclerConfig;
        String viewModelStartDateText;
        String viewModelEndDateText;

        // 0x3df is every bit except 0x20, the actions bit, which no view depends on.
        if ((dirtyFlags & 0x3dfL) != 0) {
            if ((dirtyFlags & 0x209L) != 0) {
                ObservableInt viewModelDateVisibility;
                if (viewModel != null) {
                    viewModelDateVisibility = viewModel.dateVisibility;
                } else {
                    viewModelDateVisibility = null;
                }
                // Registers local field 0 on the current dateVisibility, so a view model swap
                // moves the listener to the new observable.
                updateRegistration(0, viewModelDateVisibility);
                if (viewModelDateVisibility != null) {
                    viewModelDateVisibilityInt = viewModelDateVisibility.get();
                } else {
                    // Without a view model the visibility falls back to 0, which View treats as
                    // VISIBLE.
                    viewModelDateVisibilityInt = 0;
                }
            } else {
                viewModelDateVisibilityInt = 0;
            }
            // Spinner data is read on property 22, a view model swap or a full pass (mask 0x248);
            // all three spinners share the view model's single filter value.
            if ((dirtyFlags & 0x248L) != 0 && viewModel != null) {
                viewModelFilter = viewModel.filter.get();
                // the spinner adapters are created once and cached on the view model
                if (viewModel.serviceAdapter == null) {
                    // Keeps items with a number, drops later items whose number repeats, and maps
                    // each to a search filter; for items numbered A, A and B the adapter gets two
                    // entries. blockingGet runs this on the calling thread. A null item list gives
                    // an empty adapter.
                    viewModel.serviceAdapter = new FilterAdapter(viewModel.context,
                            viewModel.items == null ? new ArrayList()
                            : (List) Observable.fromIterable(viewModel.items)
                            .filter((io.reactivex.functions.Predicate<EventItem>) CallViewerViewModel::hasNumber)
                            .distinct((io.reactivex.functions.Function<EventItem, String>) CallViewerViewModel::getNumber)
                            .map(CallViewerViewModel::toSearchFilter).toList().blockingGet(), FilterAdapter.SpinnerFilter.SERVICE);
                }
                // Because each adapter is built only while its field is null, later changes to
                // items do not reach an adapter already cached on the view model.
                viewModelServiceAdapter = viewModel.serviceAdapter;
                if (viewModel.dateAdapter == null) {
                    // The date spinner lists every CallFilter value and does not depend on items.
                    viewModel.dateAdapter = new FilterAdapter(viewModel.context, CallFilter.values(), FilterAdapter.SpinnerFilter.ALL);
                }
                viewModelFilterAdapter = viewModel.dateAdapter;
                // Phone entries are filtered and de-duplicated by phone number like the service
                // list, then sorted with a NameComparator that is given the view model.
                if (viewModel.phoneAdapter == null) {
                    Context context = viewModel.context;
                    List phoneNumbers;
                    if (viewModel.items == null) {
                        phoneNumbers = new ArrayList<>();
                    } else {
                        // The pipeline reads a copy of items rather than the view model's list
                        // itself.
                        ArrayList<EventItem> itemsCopy = new ArrayList<>(viewModel.items);
                        NameComparator comparator = new NameComparator(viewModel);
                        phoneNumbers = (List) Observable.fromIterable(itemsCopy)
                                .filter((io.reactivex.functions.Predicate<EventItem>) CallViewerViewModel::hasPhoneNumber)
                                .distinct((io.reactivex.functions.Function<EventItem, String>) CallViewerViewModel::getPhoneNumber)
                                .map(CallViewerViewModel::toPhoneNumberItem).toSortedList(comparator).blockingGet();
                    }
                    viewModel.phoneAdapter = new FilterAdapter(context, phoneNumbers, FilterAdapter.SpinnerFilter.PHONE_NUMBER);
                }
                viewModelPhoneAdapter = viewModel.phoneAdapter;
            } else {
                viewModelServiceAdapter = null;
                viewModelFilter = null;
                viewModelFilterAdapter = null;
                viewModelPhoneAdapter = null;
            }
            if ((dirtyFlags & 0x20aL) != 0) {
                ObservableInt viewModelPhoneVisibility;
                if (viewModel != null) {
                    viewModelPhoneVisibility = viewModel.phoneVisibility;
                } else {
                    viewModelPhoneVisibility = null;
                }
                // Registers local field 1 on the current phoneVisibility; a null view model leaves
                // the visibility at 0.
                updateRegistration(1, viewModelPhoneVisibility);
                if (viewModelPhoneVisibility != null) {
                    viewModelPhoneVisibilityInt = viewModelPhoneVisibility.get();
                } else {
                    viewModelPhoneVisibilityInt = 0;
                }
            } else {
                viewModelPhoneVisibilityInt = 0;
            }
            if ((dirtyFlags & 0x20cL) != 0) {
                if (viewModel != null) {
                    viewModelRecyclerConfig = viewModel.adapterHolder;
                } else {
                    viewModelRecyclerConfig = null;
                }
                // Registers local field 2 on the adapter holder, so changes to it are reported as
                // bit 0x4.
                updateRegistration(2, viewModelRecyclerConfig);
            } else {
                viewModelRecyclerConfig = null;
            }
            // Without a start filter the text is blank rather than null; a null view model or an
            // unset bit gives null, and the text is only applied under mask 0x288. The end date
            // below follows the same rule under mask 0x308.
            viewModelStartDateText = (dirtyFlags & 0x288L) != 0 && viewModel != null
                    ? viewModel.callViewerState.startFilter != null ? DateTimeUtils.formatDate(viewModel.callViewerState.startFilter.date) : "" : null;
            viewModelEndDateText = (dirtyFlags & 0x308L) != 0 && viewModel != null
                    ? viewModel.callViewerState.endFilter != null ? DateTimeUtils.formatDate(viewModel.callViewerState.endFilter.date) : "" : null;
            if ((dirtyFlags & 0x218L) != 0) {
                ObservableInt viewModelServiceVisibility;
                if (viewModel != null) {
                    viewModelServiceVisibility = viewModel.serviceVisibility;
                } else {
                    viewModelServiceVisibility = null;
                }
                // Registers local field 4 on the current serviceVisibility; a null view model
                // leaves the visibility at 0.
                updateRegistration(4, viewModelServiceVisibility);
                if (viewModelServiceVisibility != null) {
                    viewModelServiceVisibilityInt = viewModelServiceVisibility.get();
                } else {
                    viewModelServiceVisibilityInt = 0;
                }
            } else {
                viewModelServiceVisibilityInt = 0;
            }
        } else {
            // Every apply mask below shares bit 0x200 with 0x3df, so these defaults are never
            // applied when no bit was set.
            viewModelServiceVisibilityInt = 0;
            viewModelDateVisibilityInt = 0;
            viewModelServiceAdapter = null;
            viewModelFilter = null;
            viewModelFilterAdapter = null;
            viewModelPhoneAdapter = null;
            viewModelPhoneVisibilityInt = 0;
            viewModelRecyclerConfig = null;
            viewModelStartDateText = null;
            viewModelEndDateText = null;
        }

        if ((dirtyFlags & 0x248L) != 0) {
            // Primary shows the date filters, secondary the phone numbers and tertiary the
            // services; each receives the same selected filter and its own inverse listener.
            BindingAdapters.setSpinnerSelection(this.spinnerPrimary, viewModelFilter, firstSpinnerListener, viewModelFilterAdapter);
            BindingAdapters.setSpinnerSelection(this.spinnerSecondary, viewModelFilter, secondSpinnerListener, viewModelPhoneAdapter);
            BindingAdapters.setSpinnerSelection(this.spinnerTertiary, viewModelFilter, thirdSpinnerListener, viewModelServiceAdapter);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Option row listeners are attached only on a full pass; the callback they reach is
            // read at click time.
            this.layOptionOne.setOnClickListener(clickListenerOne);
            this.layOptionTwo.setOnClickListener(clickListenerTwo);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            // Both date option rows share the one dateVisibility value.
            this.layOptionOne.setVisibility(viewModelDateVisibilityInt);
            this.layOptionTwo.setVisibility(viewModelDateVisibilityInt);
        }
        if ((dirtyFlags & 0x288L) != 0) {
            TextViewBindingAdapter.setText(this.textOptionOne, viewModelStartDateText);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.textOptionTwo, viewModelEndDateText);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            this.spinnerSecondary.setVisibility(viewModelPhoneVisibilityInt);
        }
        if ((dirtyFlags & 0x20cL) != 0) {
            // The recycler config goes through the core module's BindingAdapters, not the selfcare
            // one used for the spinners.
            cz.valsaro.core.app.binding.BindingAdapters.bindRecyclerConfig(this.recyclerView, viewModelRecyclerConfig);
        }
        if ((dirtyFlags & 0x218L) != 0) {
            // The service spinner's visibility follows serviceVisibility; with no view model it
            // falls back to 0.
            this.spinnerTertiary.setVisibility(viewModelServiceVisibilityInt);
        }
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both taps need a callback and a view model, or nothing happens. Row two sends
        // onCallsFiltered the distinct end dates of items, mapped by toEndDate. Row one sends
        // onCallsChanged the distinct start dates, mapped by toStartDate. A null item list sends
        // an empty list.
        switch (sourceId) {
            case 2: {
                CallViewerViewModel viewModel = this.viewModel;
                CallListCallback actions = this.actions;
                if (actions != null && viewModel != null) {
                    // For items ending on dates d1, d1 and d2, distinct keeps the first item for
                    // d1 and the one for d2, so the callback receives two mapped entries in item
                    // order.
                    actions.onCallsFiltered(viewModel.items == null ? new ArrayList<>()
                            : (List) Observable.fromIterable(viewModel.items)
                            .distinct((io.reactivex.functions.Function<EventItem, org.threeten.bp.LocalDate>) CallViewerViewModel::getEndDate)
                            .map(CallViewerViewModel::toEndDate).toList().blockingGet());
                }
                break;
            }
            case 1: {
                CallViewerViewModel viewModel = this.viewModel;
                CallListCallback actions = this.actions;
                if (actions != null && viewModel != null) {
                    actions.onCallsChanged(viewModel.items == null ? new ArrayList<>()
                            : (List) Observable.fromIterable(viewModel.items)
                            .distinct((io.reactivex.functions.Function<EventItem, org.threeten.bp.LocalDate>) CallViewerViewModel::getStartDate)
                            .map(CallViewerViewModel::toStartDate).toList().blockingGet());
                }
                break;
            }
        }
    }
}
