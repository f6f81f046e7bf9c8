/*
 * Binds the views of the recharging order dialog to a RechargingOrderFormModel and passes their
 * clicks to a RechargingFormActionListener. Setting the model or the presenter ORs a bit into
 * dirtyFlags and requests a rebind, and so does a change in the model or in one of its ten
 * observed fields. executeBindings later takes those bits and clears them under the lock, re-reads
 * only the fields whose bits are set, and pushes those values into the matching views. Four
 * inverse listeners work the other way, copying edited text and the switch state back into model
 * fields. The six click listeners all go to _internalCallbackOnClick, which picks the presenter
 * method by source id.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.RechargingPeriod;
import cz.valsaro.core.core.Money;
import cz.valsaro.core.core.WeekdayItem;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.binding.BindingAdapters;
import cz.valsaro.selfcare.app.recharging.RechargingFormActionListener;
import cz.valsaro.selfcare.app.recharging.RechargingOrderFormModel;
import cz.valsaro.selfcare.widget.ProgressWheel2T;

public final class RechargingDialogBinding extends android.databinding.ViewDataBinding
        implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Stays null because the layout has no included layouts for mapBindings to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress wheel is the one view found by its id rather than by a binding tag, and it
        // lands at index 16 of the bindings array.
        sViewsWithIds.put(R.id.progress_wheel_limit, 16);
    }

    /**
     * Copies firstInput's text into viewModel.rechargingAmount whenever it changes, and does
     * nothing while the model or that field is null. The set fires slot 5, which marks 0x20, so
     * the next pass writes the same text back into firstInput.
     */
    private android.databinding.InverseBindingListener firstInputListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String firstInputDirect = android.databinding.adapters.TextViewBindingAdapter.getTextString(firstInput);
            final RechargingOrderFormModel oldModel = viewModel;
            if ((oldModel != null ? true : false)) {
                final android.databinding.ObservableField<String> firstInputDirectRechargingAmount = oldModel.rechargingAmount;
                if ((firstInputDirectRechargingAmount != null ? true : false)) {
                    firstInputDirectRechargingAmount.set(firstInputDirect);
                }
            }
        }
    };
    /**
     * Copies secondInput's text into viewModel.amountText. That fires slot 2 (0x4), which
     * schedules the write-back into secondInput.
     */
    private android.databinding.InverseBindingListener secondInputListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String secondInputDirect = android.databinding.adapters.TextViewBindingAdapter.getTextString(secondInput);
            final RechargingOrderFormModel oldModel = viewModel;
            if ((oldModel != null ? true : false)) {
                final android.databinding.ObservableField<String> secondInputDirectAmountText = oldModel.amountText;
                if ((secondInputDirectAmountText != null ? true : false)) {
                    secondInputDirectAmountText.set(secondInputDirect);
                }
            }
        }
    };
    /**
     * Copies thirdInput's text into viewModel.receiver. That fires slot 4 (0x10), which schedules
     * the write-back into thirdInput.
     */
    private android.databinding.InverseBindingListener thirdInputListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String thirdInputDirect = android.databinding.adapters.TextViewBindingAdapter.getTextString(thirdInput);
            final RechargingOrderFormModel oldModel = viewModel;
            if ((oldModel != null ? true : false)) {
                final android.databinding.ObservableField<String> thirdInputDirectReceiver = oldModel.receiver;
                if ((thirdInputDirectReceiver != null ? true : false)) {
                    thirdInputDirectReceiver.set(thirdInputDirect);
                }
            }
        }
    };
    /**
     * Copies the switch's checked state into viewModel.limitEnabled. That fires slot 7 (0x80),
     * which schedules setChecked on limitSwitch again.
     */
    private android.databinding.InverseBindingListener switchListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean switchIsChecked = limitSwitch.isChecked();
            final RechargingOrderFormModel oldModel = viewModel;
            if ((oldModel != null ? true : false)) {
                final android.databinding.ObservableBoolean switchIsCheckedLimitEnabled = oldModel.limitEnabled;
                if ((switchIsCheckedLimitEnabled != null ? true : false)) {
                    switchIsCheckedLimitEnabled.set(switchIsChecked);
                }
            }
        }
    };
    // variables
    private RechargingFormActionListener presenter;
    /**
     * The model is held here and read once per executeBindings pass. Its own registration uses
     * slot 6.
     */
    private RechargingOrderFormModel viewModel;
    /**
     * Bits 0x1 to 0x400 mark observable slots 0 to 10 in order: day, period, amountText,
     * periodVisibility, receiver, rechargingAmount, the model itself, limitEnabled,
     * conditionVisibility, currency and limitVisibility. 0x800 marks a presenter change and 0x1000
     * a full rebind. Starting at -1 sets every bit, so hasPendingBindings is true even before the
     * constructor's invalidateAll replaces the value with 0x1000.
     */
    private long dirtyFlags = -1;
    public final android.support.v7.widget.AppCompatTextView headerText;
    public final android.support.v7.widget.AppCompatButton confirmButton;
    public final ImageView closeIcon;
    public final android.support.v7.widget.LinearLayoutCompat limitLayout;
    public final android.support.v7.widget.AppCompatEditText firstInput;
    public final android.support.v7.widget.AppCompatEditText secondInput;
    public final android.support.v7.widget.AppCompatEditText thirdInput;
    public final android.support.v4.widget.NestedScrollView scrollView;
    private final android.support.v7.widget.LinearLayoutCompat contentLayout;
    private final android.support.v7.widget.LinearLayoutCompat detailsLayout;
    private final android.support.v7.widget.LinearLayoutCompat extraLayout;
    private final android.support.v7.widget.AppCompatTextView helpText;
    public final ProgressWheel2T progressWheel;
    public final android.support.v7.widget.SwitchCompat limitSwitch;
    public final android.support.v7.widget.AppCompatTextView infoText;
    public final android.support.v7.widget.AppCompatTextView periodText;
    public final android.support.v7.widget.AppCompatTextView amountText;
    /**
     * Each click listener carries a source id from the constructor, and _internalCallbackOnClick
     * switches on that id to choose the presenter call.
     */
    private final android.view.View.OnClickListener closeClickListener;
    private final android.view.View.OnClickListener periodClickListener;
    private final android.view.View.OnClickListener helpClickListener;
    private final android.view.View.OnClickListener confirmClickListener;
    private final android.view.View.OnClickListener infoClickListener;
    private final android.view.View.OnClickListener headerClickListener;

    public RechargingDialogBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 11 is the number of observable slots this binding can register, matching cases 0 to
        // 10 in onFieldChange.
        super(bindingComponent, root, 11);
        // mapBindings walks the inflated tree and returns 17 views, indexes 0 to 16, placed by
        // their binding tags or by sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.headerText = (android.support.v7.widget.AppCompatTextView) bindings[6];
        // Each tagged view has its binding tag cleared once it is mapped. The progress wheel was
        // found by id, so it gets no such call.
        this.headerText.setTag(null);
        this.confirmButton = (android.support.v7.widget.AppCompatButton) bindings[15];
        this.confirmButton.setTag(null);
        this.closeIcon = (android.widget.ImageView) bindings[4];
        this.closeIcon.setTag(null);
        this.limitLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[9];
        this.limitLayout.setTag(null);
        this.firstInput = (android.support.v7.widget.AppCompatEditText) bindings[7];
        this.firstInput.setTag(null);
        this.secondInput = (android.support.v7.widget.AppCompatEditText) bindings[14];
        this.secondInput.setTag(null);
        this.thirdInput = (android.support.v7.widget.AppCompatEditText) bindings[3];
        this.thirdInput.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[1];
        this.contentLayout.setTag(null);
        this.detailsLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[11];
        this.detailsLayout.setTag(null);
        this.extraLayout = (android.support.v7.widget.LinearLayoutCompat) bindings[13];
        this.extraLayout.setTag(null);
        this.helpText = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.helpText.setTag(null);
        this.progressWheel = (ProgressWheel2T) bindings[16];
        this.limitSwitch = (android.support.v7.widget.SwitchCompat) bindings[12];
        this.limitSwitch.setTag(null);
        this.infoText = (android.support.v7.widget.AppCompatTextView) bindings[10];
        this.infoText.setTag(null);
        this.periodText = (android.support.v7.widget.AppCompatTextView) bindings[8];
        this.periodText.setTag(null);
        this.amountText = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.amountText.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        this.closeClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.periodClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.helpClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.confirmClickListener = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.infoClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.headerClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Schedules the first full bind, which attaches every listener and pushes every model
        // value.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR. Every field mask and every view block includes
            // 0x1000, so any bits dropped here are covered by the full rebind anyway.
            dirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has work left, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Only variable ids 1 (presenter) and 18 (model) are accepted. Any other id returns false
        // so the caller knows nothing was bound. A value of the wrong type for a known id fails at
        // the cast.
        if (1 == variableId) {
            setPresenter((RechargingFormActionListener) variable);
        } else if (18 == variableId) {
            setViewModel((RechargingOrderFormModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setPresenter(final RechargingFormActionListener Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // No view block tests 0x800, since the 0x17ff mask leaves it out. The presenter is
            // read only when a click arrives, so this bit triggers a rebind pass but changes no
            // view.
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public final void setViewModel(final RechargingOrderFormModel ViewModel) {
        // Moves slot 6 from the old model to the new one, so a change the model reports with field
        // id 0 marks 0x40 again.
        updateRegistration(6, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x40 is part of every field mask (0x1041, 0x1042 up to 0x1440). Swapping the model
            // therefore re-reads every field and re-registers slots 0 to 10 against the new
            // model's fields.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onInfoChanged(fieldId);
            case 1:
                return onPeriodChanged(fieldId);
            case 2:
                return onCaptionChanged(fieldId);
            case 3:
                return onLimitVisibleChanged(fieldId);
            case 4:
                return onFirstInputChanged(fieldId);
            case 5:
                return onSecondInputChanged(fieldId);
            case 6:
                return onViewModelChanged(fieldId);
            case 7:
                return onSwitchChanged(fieldId);
            case 8:
                return onDetailsVisibleChanged(fieldId);
            case 9:
                return onExtraVisibleChanged(fieldId);
            case 10:
                return onAmountChanged(fieldId);
        }
        return false;
    }

    /**
     * Slot 0 is viewModel.day. Only a change with field id 0 counts, and it marks 0x1 so the next
     * pass refreshes infoText.
     */
    private boolean onInfoChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 is viewModel.period, and marking 0x2 refreshes periodText.
     */
    private boolean onPeriodChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is viewModel.amountText, and marking 0x4 refreshes secondInput.
     */
    private boolean onCaptionChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is viewModel.periodVisibility, and marking 0x8 refreshes detailsLayout's visibility.
     */
    private boolean onLimitVisibleChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 is viewModel.receiver, and marking 0x10 refreshes thirdInput.
     */
    private boolean onFirstInputChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 is viewModel.rechargingAmount, and marking 0x20 refreshes firstInput.
     */
    private boolean onSecondInputChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 is the model itself, and marking 0x40 re-reads every field.
     */
    private boolean onViewModelChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 is viewModel.limitEnabled, and marking 0x80 refreshes limitSwitch.
     */
    private boolean onSwitchChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is viewModel.conditionVisibility, and marking 0x100 refreshes limitLayout's
     * visibility.
     */
    private boolean onDetailsVisibleChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 is viewModel.currency, and marking 0x200 refreshes the amountText view.
     */
    private boolean onExtraVisibleChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 is viewModel.limitVisibility, and marking 0x400 refreshes extraLayout's visibility.
     */
    private boolean onAmountChanged(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are taken and cleared in one locked step. A field that changes while this
            // pass runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These locals keep their null, 0 or false defaults when their bit is not set. They are
        // only consumed inside blocks guarded by the same mask, so a default never reaches a view
        // unintentionally.
        android.databinding.ObservableInt viewModelConditionVisibility = null;
        int viewModelConditionVisibilityGet = 0;
        android.databinding.ObservableField<WeekdayItem> viewModelDay = null;
        WeekdayItem viewModelDayGet = null;
        android.databinding.ObservableField<RechargingPeriod> viewModelPeriod = null;
        RechargingPeriod viewModelPeriodGet = null;
        android.databinding.ObservableField<String> viewModelAmountText = null;
        String viewModelAmountTextGet = null;
        android.databinding.ObservableInt viewModelPeriodVisibility = null;
        int viewModelPeriodVisibilityGet = 0;
        android.databinding.ObservableField<String> viewModelReceiver = null;
        String viewModelReceiverGet = null;
        android.databinding.ObservableField<String> viewModelRechargingAmount = null;
        String viewModelRechargingAmountGet = null;
        android.databinding.ObservableBoolean viewModelLimitEnabled = null;
        boolean viewModelLimitEnabledGet = false;
        android.databinding.ObservableField<Money> viewModelCurrency = null;
        Money viewModelCurrencyGet = null;
        android.databinding.ObservableInt viewModelLimitVisibility = null;
        int viewModelLimitVisibilityGet = 0;
        // Read once so the whole pass works against one model even if setViewModel runs meanwhile.
        final RechargingOrderFormModel viewModel = this.viewModel;

        // 0x17ff covers slots 0 to 10 plus the full-rebind bit, but not the presenter bit 0x800.
        if ((dirtyFlags & 0x17ffL) != 0) {


            // 0x1041 fires on a full rebind, a model change (0x40) or a day change (0x1). For
            // example, only slot 0 firing gives 0x1, and 0x1 & 0x1041 is nonzero, so only this
            // block and infoText update.
            if ((dirtyFlags & 0x1041L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.day
                        viewModelDay = viewModel.day;
                    }
                    // Registering null for a slot drops any earlier listener there, so a null
                    // model or field stops updates from the old object.
                    updateRegistration(0, viewModelDay);


                    // A null field leaves viewModelDayGet null, and setRechargeDay receives that
                    // null below.
                    if (viewModelDay != null) {
                        // read viewModel.day.get()
                        viewModelDayGet = viewModelDay.get();
                    }
            }
            // 0x1042 covers a period change, a model change or a full rebind.
            if ((dirtyFlags & 0x1042L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.period
                        viewModelPeriod = viewModel.period;
                    }
                    updateRegistration(1, viewModelPeriod);


                    if (viewModelPeriod != null) {
                        // read viewModel.period.get()
                        viewModelPeriodGet = viewModelPeriod.get();
                    }
            }
            // 0x1044 covers amountText, which feeds secondInput and not the amountText view.
            if ((dirtyFlags & 0x1044L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.amountText
                        viewModelAmountText = viewModel.amountText;
                    }
                    updateRegistration(2, viewModelAmountText);


                    if (viewModelAmountText != null) {
                        // read viewModel.amountText.get()
                        viewModelAmountTextGet = viewModelAmountText.get();
                    }
            }
            // 0x1048 covers periodVisibility, which drives detailsLayout.
            if ((dirtyFlags & 0x1048L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.periodVisibility
                        viewModelPeriodVisibility = viewModel.periodVisibility;
                    }
                    updateRegistration(3, viewModelPeriodVisibility);


                    if (viewModelPeriodVisibility != null) {
                        // read viewModel.periodVisibility.get()
                        viewModelPeriodVisibilityGet = viewModelPeriodVisibility.get();
                    }
            }
            // 0x1050 covers receiver, which feeds thirdInput.
            if ((dirtyFlags & 0x1050L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.receiver
                        viewModelReceiver = viewModel.receiver;
                    }
                    updateRegistration(4, viewModelReceiver);


                    if (viewModelReceiver != null) {
                        // read viewModel.receiver.get()
                        viewModelReceiverGet = viewModelReceiver.get();
                    }
            }
            // 0x1060 covers rechargingAmount, which feeds firstInput.
            if ((dirtyFlags & 0x1060L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rechargingAmount
                        viewModelRechargingAmount = viewModel.rechargingAmount;
                    }
                    updateRegistration(5, viewModelRechargingAmount);


                    if (viewModelRechargingAmount != null) {
                        // read viewModel.rechargingAmount.get()
                        viewModelRechargingAmountGet = viewModelRechargingAmount.get();
                    }
            }
            // 0x10c0 covers limitEnabled, which drives limitSwitch.
            if ((dirtyFlags & 0x10c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.limitEnabled
                        viewModelLimitEnabled = viewModel.limitEnabled;
                    }
                    updateRegistration(7, viewModelLimitEnabled);


                    if (viewModelLimitEnabled != null) {
                        // read viewModel.limitEnabled.get()
                        viewModelLimitEnabledGet = viewModelLimitEnabled.get();
                    }
            }
            // 0x1140 covers conditionVisibility, which drives limitLayout.
            if ((dirtyFlags & 0x1140L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.conditionVisibility
                        viewModelConditionVisibility = viewModel.conditionVisibility;
                    }
                    updateRegistration(8, viewModelConditionVisibility);


                    if (viewModelConditionVisibility != null) {
                        // read viewModel.conditionVisibility.get()
                        viewModelConditionVisibilityGet = viewModelConditionVisibility.get();
                    }
            }
            // 0x1240 covers currency, a Money value that fills the amountText view.
            if ((dirtyFlags & 0x1240L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currency
                        viewModelCurrency = viewModel.currency;
                    }
                    updateRegistration(9, viewModelCurrency);


                    if (viewModelCurrency != null) {
                        // read viewModel.currency.get()
                        viewModelCurrencyGet = viewModelCurrency.get();
                    }
            }
            // 0x1440 covers limitVisibility, which drives extraLayout.
            if ((dirtyFlags & 0x1440L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.limitVisibility
                        viewModelLimitVisibility = viewModel.limitVisibility;
                    }
                    updateRegistration(10, viewModelLimitVisibility);


                    if (viewModelLimitVisibility != null) {
                        // read viewModel.limitVisibility.get()
                        viewModelLimitVisibilityGet = viewModelLimitVisibility.get();
                    }
            }
        }
        // The listener objects never change, so they are attached only on a full rebind and not on
        // every field change.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.headerText.setOnClickListener(headerClickListener);
            this.confirmButton.setOnClickListener(confirmClickListener);
            this.closeIcon.setOnClickListener(closeClickListener);
            // Only the after-change hook is set. Each edit runs the matching inverse listener,
            // which writes the text into the model.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstInput, null, null, null, firstInputListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondInput, null, null, null, secondInputListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.thirdInput, null, null, null, thirdInputListener);
            this.helpText.setOnClickListener(helpClickListener);
            // Only the inverse listener is set, so each toggle writes its state into limitEnabled.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.limitSwitch, null, switchListener);
            this.infoText.setOnClickListener(infoClickListener);
            this.periodText.setOnClickListener(periodClickListener);
        }
        if ((dirtyFlags & 0x1140L) != 0) {

            // If the model or field is null the default 0 is used, which is View.VISIBLE, so
            // limitLayout shows.
            this.limitLayout.setVisibility(viewModelConditionVisibilityGet);
        }
        if ((dirtyFlags & 0x1060L) != 0) {

            // The library's setText skips text equal to what is already shown, so echoing a value
            // the user just typed does not reset the cursor.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstInput, viewModelRechargingAmountGet);
        }
        if ((dirtyFlags & 0x1044L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondInput, viewModelAmountTextGet);
        }
        if ((dirtyFlags & 0x1050L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdInput, viewModelReceiverGet);
        }
        if ((dirtyFlags & 0x1048L) != 0) {

            // A visibility int from periodVisibility, defaulting to 0 (visible) when missing.
            this.detailsLayout.setVisibility(viewModelPeriodVisibilityGet);
        }
        if ((dirtyFlags & 0x1440L) != 0) {

            // A visibility int from limitVisibility, defaulting to 0 (visible) when missing.
            this.extraLayout.setVisibility(viewModelLimitVisibilityGet);
        }
        if ((dirtyFlags & 0x10c0L) != 0) {

            // A missing field gives false, so the switch is unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.limitSwitch, viewModelLimitEnabledGet);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            // A null day is passed through, and how that displays is up to setRechargeDay.
            BindingAdapters.setRechargeDay(this.infoText, viewModelDayGet);
        }
        if ((dirtyFlags & 0x1042L) != 0) {

            TextView periodTextView = this.periodText;
            // A null period leaves whatever text periodText already had and only logs.
            if (viewModelPeriodGet != null) {
                periodTextView.setText(viewModelPeriodGet.humanName());
                LogCategory.log("Setting recharging period text " + viewModelPeriodGet.humanName());
            } else {
                LogCategory.log("Setting recharging period text skipped, recharging period is null");
            }
        }
        if ((dirtyFlags & 0x1240L) != 0) {

            TextView amountTextView = this.amountText;
            // A null amount leaves the current text in place and only logs.
            if (viewModelCurrencyGet != null) {
                // only overwrite the text when it no longer matches the bound amount
                if (!Money.parse(amountTextView.getText().toString(), viewModelCurrencyGet.currency).equals(viewModelCurrencyGet)
                        || !amountTextView.hasFocus() && !TextUtils.equals(amountTextView.getText(), viewModelCurrencyGet.format())) {
                    // && binds tighter than ||, so the text is rewritten either when its parsed
                    // value differs from the bound amount, or when the view is unfocused and its
                    // text differs from format(). For example, while the view has focus and its
                    // text parses to the bound amount, the text stays as typed even if format()
                    // would write it differently.
                    amountTextView.setText(viewModelCurrencyGet.format());
                    LogCategory.log("Setting amount text " + viewModelCurrencyGet.format());
                }
            } else {
                LogCategory.log("Setting amount text skipped, amount is null");
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(final int sourceId, final android.view.View view) {
        // localize variables for thread safety
        RechargingFormActionListener presenter = this.presenter;
        // The source id comes from the listener built in the constructor, and a null presenter
        // makes each click a no-op.
        switch (sourceId) {
            case 1:
                if (presenter != null) {
                    presenter.onClose();
                }
                break;
            case 2:
            // Ids 2 (helpText) and 3 (headerText) both call onHeaderClick.
            case 3:
                if (presenter != null) {
                    presenter.onHeaderClick();
                }
                break;
            case 4:
                if (presenter != null) {
                    presenter.onPeriodClick();
                }
                break;
            // Id 5 comes from infoText, which shows the day, so it calls onDayClick.
            case 5:
                if (presenter != null) {
                    presenter.onDayClick();
                }
                break;
            case 6:
                if (presenter != null) {
                    // Id 6 is confirmButton. Ids outside 1 to 6 fall to default and are ignored.
                    presenter.onConfirm();
                }
                break;
            default:
                break;
        }
    }
}
