/*
 * Connects a recharging-confirmation screen to its view model and presenter, turning each change
 * in the model's observable fields into view updates, and turning button clicks and text edits
 * back into presenter calls and model writes. Setters and observable callbacks only set bits in a
 * shared dirty-flag word and request a rebind. executeBindings then reads and clears that word
 * under a lock and refreshes only the views whose bits were set. Bit 12 means a full refresh and
 * is the only bit that also attaches the click listeners and text watchers. Clicks go through
 * numbered callbacks into _internalCallbackOnClick, which forwards them to whatever presenter is
 * set at that moment.
 */
package cz.valsaro.selfcare.databinding;

import android.content.Context;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;

/**
 * Also serves as the click target for the three numbered OnClickListener callbacks created in the
 * constructor, which all route into _internalCallbackOnClick.
 */
public final class RechargingConfirmBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included into this one, so mapBindings has nothing to resolve through
     * includes.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have an id but no bound expression to their slots in the bindings array, so
     * mapBindings can find them by id instead of by binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These slots, 14 to 18, follow the tagged views in slots 0 to 13, which is why the
        // constructor asks for 19 slots in total.
        sViewsWithIds.put(R.id.txt_title_recharging_confirm_overview, 14);
        sViewsWithIds.put(R.id.row_recharging_amount, 15);
        sViewsWithIds.put(R.id.row_recharging_receiver, 16);
        sViewsWithIds.put(R.id.row_recharging_interval, 17);
        sViewsWithIds.put(R.id.txt_title_tariff_settings, 18);
    }
    // views
    public final android.support.v7.widget.AppCompatButton backButton;
    public final android.support.v7.widget.AppCompatButton confirmButton;
    /**
     * Bound both ways: executeBindings writes viewModel.receiverInput into it, and
     * editInverseListener copies user edits back into that field.
     */
    public final android.widget.EditText inputField;
    public final android.support.v7.widget.LinearLayoutCompat moreRow;
    public final android.support.v7.widget.LinearLayoutCompat amountRow;
    public final android.support.v7.widget.LinearLayoutCompat intervalRow;
    public final android.support.v7.widget.LinearLayoutCompat receiverRow;
    public final android.support.v7.widget.AppCompatTextView receiverText;
    public final android.support.v7.widget.AppCompatTextView priceText;
    public final android.support.v7.widget.AppCompatButton cancelButton;
    /**
     * Bound both ways with viewModel.conditionAmount, through textInverseListener in one direction
     * and executeBindings in the other.
     */
    public final android.support.v7.widget.AppCompatTextView labelText;
    // variables
    private cz.valsaro.selfcare.app.recharging.RechargingConfirmCallbacks mPresenter;
    /**
     * Also registered as observable slot 7, so a change notification on the model itself marks
     * flag 7 and forces every model-derived view to be re-read.
     */
    private cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel mViewModel;
    // listeners
    private android.databinding.InverseBindingListener editInverseListener = new android.databinding.InverseBindingListener() {
        // Runs on every text change in inputField and copies the current text into
        // viewModel.receiverInput; it silently does nothing while no view model or no
        // receiverInput field is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.receiverInput.get()
            //         is viewModel.receiverInput.set((java.lang.String) value)
            String inputValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(inputField);
            // viewModel
            cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel vieModel = mViewModel;
            // viewModel != null
            boolean vieModeljavaLangObjectNull = false;
            // viewModel.receiverInput
            android.databinding.ObservableField<java.lang.String> vieModelReceiverInput = null;

            vieModeljavaLangObjectNull = (vieModel) != (null);
            if (vieModeljavaLangObjectNull) {


                vieModelReceiverInput = vieModel.receiverInput;

                // The same boolean is reused for the second null check, on the field itself.
                vieModeljavaLangObjectNull = (vieModelReceiverInput) != (null);
                if (vieModeljavaLangObjectNull) {




                    // Setting the field notifies observable slot 9, which marks flag 0x200 and
                    // schedules a rebind that writes the value back into inputField.
                    vieModelReceiverInput.set(((java.lang.String) (inputValue)));
                }
            }
        }
    };
    private android.databinding.InverseBindingListener textInverseListener = new android.databinding.InverseBindingListener() {
        // Counterpart of editInverseListener for labelText, copying its text into
        // viewModel.conditionAmount, with the same two null checks.
        @Override
        public void onChange() {
            // Inverse of viewModel.conditionAmount.get()
            //         is viewModel.conditionAmount.set((java.lang.String) value)
            String labelTextTextGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(labelText);
            // viewModel
            cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel vieModel = mViewModel;
            // viewModel != null
            boolean vieModeljavaLangObjectNull = false;
            // viewModel.conditionAmount
            android.databinding.ObservableField<java.lang.String> vieModelConditionAmount = null;

            vieModeljavaLangObjectNull = (vieModel) != (null);
            if (vieModeljavaLangObjectNull) {


                vieModelConditionAmount = vieModel.conditionAmount;

                vieModeljavaLangObjectNull = (vieModelConditionAmount) != (null);
                if (vieModeljavaLangObjectNull) {




                    // This write marks flag 0x4 through slot 2 and schedules a rebind that sets
                    // labelText from conditionAmount again.
                    vieModelConditionAmount.set(((java.lang.String) (labelTextTextGet)));
                }
            }
        }
    };
    // Non variable views
    private final android.support.v4.widget.NestedScrollView mboundView0;
    /**
     * Receives the message resource from viewModel.descriptionRes through setStatusMessage.
     */
    private final cz.valsaro.selfcare.widget.StatusLayout mboundView8;
    /**
     * Its visibility comes from viewModel.otpButtonVisibility.
     */
    private final android.support.v7.widget.LinearLayoutCompat mboundView9;
    public final android.support.v7.widget.LinearLayoutCompat settingsRow;
    public final android.support.v7.widget.AppCompatTextView amountText;
    public final android.support.v7.widget.AppCompatTextView periodText;
    public final android.support.v7.widget.AppCompatTextView overviewTitle;
    public final android.support.v7.widget.AppCompatTextView tariffTitle;

    // OnClickListener
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The three callbacks carry ids 1, 2 and 3, which are the case labels that
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback3;

    public RechargingConfirmBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the number of observable slots this binding can watch, one for each of local field
        // ids 0 to 10 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 11);
        // Fills a 19-slot array: slots 0 to 13 hold views found by binding tags, and slots 14 to
        // 18 hold the id-only views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.backButton = (android.support.v7.widget.AppCompatButton) bindings[11];
        // Clears the tag that mapBindings used to locate the view, so the view's tag is free after
        // binding.
        this.backButton.setTag(null);
        this.confirmButton = (android.support.v7.widget.AppCompatButton) bindings[12];
        this.confirmButton.setTag(null);
        this.inputField = (android.widget.EditText) bindings[10];
        this.inputField.setTag(null);
        this.moreRow = (android.support.v7.widget.LinearLayoutCompat) bindings[4];
        this.moreRow.setTag(null);
        // Views found by id rather than by binding tag keep their tags, so no setTag(null) follows
        // them.
        this.amountRow = (android.support.v7.widget.LinearLayoutCompat) bindings[15];
        this.intervalRow = (android.support.v7.widget.LinearLayoutCompat) bindings[17];
        this.receiverRow = (android.support.v7.widget.LinearLayoutCompat) bindings[16];
        this.receiverText = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.receiverText.setTag(null);
        this.priceText = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.priceText.setTag(null);
        this.cancelButton = (android.support.v7.widget.AppCompatButton) bindings[13];
        this.cancelButton.setTag(null);
        this.labelText = (android.support.v7.widget.AppCompatTextView) bindings[7];
        this.labelText.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (cz.valsaro.selfcare.widget.StatusLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.support.v7.widget.LinearLayoutCompat) bindings[9];
        this.mboundView9.setTag(null);
        this.settingsRow = (android.support.v7.widget.LinearLayoutCompat) bindings[6];
        this.settingsRow.setTag(null);
        this.amountText = (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.amountText.setTag(null);
        this.periodText = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.periodText.setTag(null);
        this.overviewTitle = (android.support.v7.widget.AppCompatTextView) bindings[14];
        this.tariffTitle = (android.support.v7.widget.AppCompatTextView) bindings[18];
        // Stores this binding on the root view, so the binding can be looked up from the root
        // later.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // The callbacks must exist before invalidateAll, because the first executeBindings pass
        // attaches them to the buttons.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Schedules the first full binding pass with flag 12, which fills every view and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with flag 12 alone; every
                // update mask in executeBindings includes 0x1000, so this one bit refreshes
                // everything.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change that executeBindings has not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 selects the presenter and id 18 the view model; any other id is rejected
        // by returning false, leaving both fields untouched.
        if (1 == variableId) {
            setPresenter((cz.valsaro.selfcare.app.recharging.RechargingConfirmCallbacks) variable);
        }
        else if (18 == variableId) {
            setViewModel((cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(cz.valsaro.selfcare.app.recharging.RechargingConfirmCallbacks Presenter) {
        // The presenter is read only when a click arrives, so swapping it affects the next click
        // with no need to update any view.
        this.mPresenter = Presenter;
        synchronized(this) {
            // Flag 11 falls outside the 0x17ff mask in executeBindings, so the rebind requested
            // here changes no view.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModel(cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel ViewModel) {
        // Watches the new model in slot 7 so its own change notifications mark flag 0x80; passing
        // null stops watching the previous model.
        updateRegistration(7, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 7 appears in every model-derived mask, so the next pass re-reads and
            // re-registers every observable field of the new model.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the slot number given to updateRegistration to the dirty bit of the same position;
        // for example, a change in slot 1 (viewModel.day) sets 0x2. Returning true tells the
        // caller that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOtpButtonVisibility(fieldId);
            case 1 :
                return onChangeViewModelDay(fieldId);
            case 2 :
                return onChangeViewModelConditionAmount(fieldId);
            case 3 :
                return onChangeViewModelOtpHintVisibility(fieldId);
            case 4 :
                return onChangeViewModelOtpFieldVisibility(fieldId);
            case 5 :
                return onChangeViewModelRecurringVisibility(fieldId);
            case 6 :
                return onChangeViewModelNoOtpVisibility(fieldId);
            case 7 :
                return onChangeViewModel(fieldId);
            case 8 :
                return onChangeViewModelDescriptionRes(fieldId);
            case 9 :
                return onChangeViewModelReceiverInput(fieldId);
            case 10 :
                return onChangeViewModelConditionVisibility(fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOtpButtonVisibility(int fieldId) {
        // fieldId 0 is the whole-object change that a set on an ObservableInt or ObservableField
        // reports; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDay(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConditionAmount(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOtpHintVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOtpFieldVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRecurringVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoOtpVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached when the view model object itself notifies a change; it marks the same bit that
     * setViewModel sets.
     */
    private boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionRes(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelReceiverInput(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConditionVisibility(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared while holding the lock, so a change that arrives during
        // this pass sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelOtpButtonVisibilityGet = 0;
        // Reads the model once into a local, so the whole pass works against the same object even
        // if setViewModel runs meanwhile.
        cz.valsaro.selfcare.app.recharging.RechargingOrderDetailModel viewModel = mViewModel;
        java.lang.String amountTextGetOrderGetTimingGetPeriod = null;
        int viewModelDescriptionResGet = 0;
        cz.valsaro.core.core.WeekdayItem viewModelDayGet = null;
        java.lang.String labelTextGetConditionAmount = null;
        java.lang.String inputFieldGetReceiverInput = null;
        java.lang.String priceTextGetRechargingAmountUnitCzk = null;
        int viewModelOtpHintVisibilityGet = 0;
        int viewModelOtpFieldVisibilityGet = 0;
        int viewModelRecurringVisibilityGet = 0;
        int viewModelNoOtpVisibilityGet = 0;
        java.lang.String receiverTextGetOrderGetTimingGetPeriodEqualsCzTmobileCoreRechargingTimingRechargingPeriodONETIMEcInt0CzTmobileCoreUtilSelfcareClientVoucherRecurrentRechargingVoucherOrderGetReceiversGetInt0OrderGetReceiver = null;
        int viewModelConditionVisibilityGet = 0;

        // 0x17ff covers bits 0 to 10 and bit 12, which are all the model-related bits; a pass
        // triggered only by flag 11 (the presenter) skips every read.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // Each mask combines a field's own bit with flag 7 (model replaced) and flag 12 (full
            // refresh); for example, with dirty 0x2 only the day block below and the priceText
            // update run.
            if ((dirtyFlags & 0x1081L) != 0) {
                    android.databinding.ObservableInt viewModelOtpButtonVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.otpButtonVisibility
                        viewModelOtpButtonVisibility = viewModel.otpButtonVisibility;
                    }
                    // Re-registers slot 0 on the current observable; when the model is null, null
                    // is passed, which drops the listener on the previous model's field.
                    updateRegistration(0, viewModelOtpButtonVisibility);
                    if (viewModelOtpButtonVisibility != null) {
                        // When the model or field is null, the value stays 0, which is
                        // View.VISIBLE, so the view it controls is shown.
                        viewModelOtpButtonVisibilityGet = viewModelOtpButtonVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1082L) != 0) {
                    android.databinding.ObservableField<cz.valsaro.core.core.WeekdayItem> viewModelDay = null;
                    if (viewModel != null) {
                        // read viewModel.day
                        viewModelDay = viewModel.day;
                    }
                    updateRegistration(1, viewModelDay);
                    if (viewModelDay != null) {
                        viewModelDayGet = viewModelDay.get();
                    }
            }
            if ((dirtyFlags & 0x1084L) != 0) {
                    android.databinding.ObservableField<java.lang.String> viewModelConditionAmount = null;
                    if (viewModel != null) {
                        // read viewModel.conditionAmount
                        viewModelConditionAmount = viewModel.conditionAmount;
                    }
                    updateRegistration(2, viewModelConditionAmount);
                    if (viewModelConditionAmount != null) {
                        labelTextGetConditionAmount = viewModelConditionAmount.get();
                    }
            }
            if ((dirtyFlags & 0x1088L) != 0) {
                    android.databinding.ObservableInt viewModelOtpHintVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.otpHintVisibility
                        viewModelOtpHintVisibility = viewModel.otpHintVisibility;
                    }
                    updateRegistration(3, viewModelOtpHintVisibility);
                    if (viewModelOtpHintVisibility != null) {
                        viewModelOtpHintVisibilityGet = viewModelOtpHintVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1090L) != 0) {
                    android.databinding.ObservableInt viewModelOtpFieldVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.otpFieldVisibility
                        viewModelOtpFieldVisibility = viewModel.otpFieldVisibility;
                    }
                    updateRegistration(4, viewModelOtpFieldVisibility);
                    if (viewModelOtpFieldVisibility != null) {
                        viewModelOtpFieldVisibilityGet = viewModelOtpFieldVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x10a0L) != 0) {
                    android.databinding.ObservableInt viewModelRecurringVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.recurringVisibility
                        viewModelRecurringVisibility = viewModel.recurringVisibility;
                    }
                    updateRegistration(5, viewModelRecurringVisibility);
                    if (viewModelRecurringVisibility != null) {
                        viewModelRecurringVisibilityGet = viewModelRecurringVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x10c0L) != 0) {
                    android.databinding.ObservableInt viewModelNoOtpVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.noOtpVisibility
                        viewModelNoOtpVisibility = viewModel.noOtpVisibility;
                    }
                    updateRegistration(6, viewModelNoOtpVisibility);
                    if (viewModelNoOtpVisibility != null) {
                        viewModelNoOtpVisibilityGet = viewModelNoOtpVisibility.get();
                    }
            }
            // The resource id defaults to 0 when the model or field is absent, and that 0 is still
            // passed to setStatusMessage.
            if ((dirtyFlags & 0x1180L) != 0) {
                    android.databinding.ObservableInt viewModelDescriptionRes = null;
                    if (viewModel != null) {
                        // read viewModel.descriptionRes
                        viewModelDescriptionRes = viewModel.descriptionRes;
                    }
                    updateRegistration(8, viewModelDescriptionRes);
                    if (viewModelDescriptionRes != null) {
                        viewModelDescriptionResGet = viewModelDescriptionRes.get();
                    }
            }
            // The value read here goes to inputField, closing the loop with editInverseListener.
            if ((dirtyFlags & 0x1280L) != 0) {
                    android.databinding.ObservableField<java.lang.String> viewModelReceiverInput = null;
                    if (viewModel != null) {
                        // read viewModel.receiverInput
                        viewModelReceiverInput = viewModel.receiverInput;
                    }
                    updateRegistration(9, viewModelReceiverInput);
                    if (viewModelReceiverInput != null) {
                        inputFieldGetReceiverInput = viewModelReceiverInput.get();
                    }
            }
            if ((dirtyFlags & 0x1480L) != 0) {
                    android.databinding.ObservableInt viewModelConditionVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.conditionVisibility
                        viewModelConditionVisibility = viewModel.conditionVisibility;
                    }
                    updateRegistration(10, viewModelConditionVisibility);
                    if (viewModelConditionVisibility != null) {
                        viewModelConditionVisibilityGet = viewModelConditionVisibility.get();
                    }
            }
            // order is not observable, so these three texts are refreshed only when the model is
            // replaced or on a full refresh, never by changes inside order.
            if ((dirtyFlags & 0x1080L) != 0) {

                // The receiver is the first entry of getReceivers() only for a ONETIME period with
                // a non-empty list; otherwise getReceiver() is used. For example, ONETIME with
                // receivers [a, b] shows a, while ONETIME with an empty list shows getReceiver().
                if (viewModel != null) {
                    // read viewModel.order.getRechargingAmount() with the CZK unit
                    priceTextGetRechargingAmountUnitCzk = NumberFormatUtils.formatTwoDecimalsWithUnit(viewModel.order.getRechargingAmount(), "K\u010d");
                    // read viewModel.order.getTiming().getPeriod() == RechargingPeriod.ONETIME && viewModel.order.getReceivers().size() != 0 ? viewModel.order.getReceivers().get(0) : viewModel.order.getReceiver()
                    receiverTextGetOrderGetTimingGetPeriodEqualsCzTmobileCoreRechargingTimingRechargingPeriodONETIMEcInt0CzTmobileCoreUtilSelfcareClientVoucherRecurrentRechargingVoucherOrderGetReceiversGetInt0OrderGetReceiver = NumberFormatUtils.formatPhoneNumber(viewModel.order.getTiming().getPeriod() == RechargingPeriod.ONETIME
                            && viewModel.order.getReceivers().size() != 0 ? viewModel.order.getReceivers().get(0) : viewModel.order.getReceiver());
                    // getName needs a Context to produce the period name, so the root view's
                    // context is used.
                    Context context = getRoot().getContext();
                    // read viewModel.order.getTiming().getPeriod().getName(context)
                    amountTextGetOrderGetTimingGetPeriod = viewModel.order.getTiming().getPeriod().getName(context);
                }
            }
        }
        // Only a full refresh attaches the click listeners and text watchers, so they are set once
        // and not reset by later field changes.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.backButton.setOnClickListener(mCallback1);
            this.confirmButton.setOnClickListener(mCallback2);
            this.cancelButton.setOnClickListener(mCallback3);
                // Only the after-change hook is given, which is where editInverseListener pushes
                // inputField text into the model.
                android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, editInverseListener);
                android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.labelText, null, null, null, textInverseListener);
        }
        // backButton is shown or hidden by viewModel.otpHintVisibility.
        if ((dirtyFlags & 0x1088L) != 0) {

            this.backButton.setVisibility(viewModelOtpHintVisibilityGet);
        }
        // confirmButton is shown or hidden by viewModel.noOtpVisibility.
        if ((dirtyFlags & 0x10c0L) != 0) {

            this.confirmButton.setVisibility(viewModelNoOtpVisibilityGet);
        }
        // cancelButton is shown or hidden by viewModel.otpFieldVisibility.
        if ((dirtyFlags & 0x1090L) != 0) {

            this.cancelButton.setVisibility(viewModelOtpFieldVisibilityGet);
        }
        // moreRow is shown or hidden by viewModel.recurringVisibility.
        if ((dirtyFlags & 0x10a0L) != 0) {

            this.moreRow.setVisibility(viewModelRecurringVisibilityGet);
        }
        // Uses the text adapter, so the value read from receiverInput is written into inputField
        // whenever flag 0x200, 0x80 or 0x1000 is set.
        if ((dirtyFlags & 0x1280L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, inputFieldGetReceiverInput);
        }
        if ((dirtyFlags & 0x1180L) != 0) {

            // The status layout receives the raw resource id taken from descriptionRes.
            this.mboundView8.setStatusMessage(viewModelDescriptionResGet);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            this.mboundView9.setVisibility(viewModelOtpButtonVisibilityGet);
        }
        if ((dirtyFlags & 0x1480L) != 0) {

            this.settingsRow.setVisibility(viewModelConditionVisibilityGet);
        }
        // These three views are filled from the order-derived strings, which stay null when the
        // model was null.
        if ((dirtyFlags & 0x1080L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.receiverText, receiverTextGetOrderGetTimingGetPeriodEqualsCzTmobileCoreRechargingTimingRechargingPeriodONETIMEcInt0CzTmobileCoreUtilSelfcareClientVoucherRecurrentRechargingVoucherOrderGetReceiversGetInt0OrderGetReceiver);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, priceTextGetRechargingAmountUnitCzk);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.periodText, amountTextGetOrderGetTimingGetPeriod);
        }
        // The recharge day is shown in priceText through the shared setRechargeDay adapter; with
        // no model or day field, null is passed.
        if ((dirtyFlags & 0x1082L) != 0) {

            cz.valsaro.selfcare.app.binding.BindingAdapters.setRechargeDay(this.priceText, viewModelDayGet);
        }
        if ((dirtyFlags & 0x1084L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, labelTextGetConditionAmount);
        }
    }
    /**
     * Forwards clicks by callback id: 1 from backButton calls onBackClick and 2 from confirmButton
     * calls onConfirmClick. A click while no presenter is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        cz.valsaro.selfcare.app.recharging.RechargingConfirmCallbacks presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        switch(sourceId) {
            // Id 2 belongs to mCallback2, which the full refresh attaches to confirmButton.
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onConfirmClick();
                }
                break;
            }
            // Id 1 belongs to mCallback1, which is attached to backButton.
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onBackClick();
                }
                break;
            }
            case 3: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onConfirmClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.otpButtonVisibility
        flag 1 (0x2L): viewModel.day
        flag 2 (0x4L): viewModel.conditionAmount
        flag 3 (0x8L): viewModel.otpHintVisibility
        flag 4 (0x10L): viewModel.otpFieldVisibility
        flag 5 (0x20L): viewModel.recurringVisibility
        flag 6 (0x40L): viewModel.noOtpVisibility
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): viewModel.descriptionRes
        flag 9 (0x200L): viewModel.receiverInput
        flag 10 (0x400L): viewModel.conditionVisibility
        flag 11 (0x800L): presenter
        flag 12 (0x1000L): null
    flag mapping end*/
}
