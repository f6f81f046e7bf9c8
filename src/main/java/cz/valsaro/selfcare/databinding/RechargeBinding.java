/*
 * Two-way binds a recharge form: four edit texts mirror four ObservableField<String> values of a
 * RechargingFormState, and four clickable views call a RechargingCallbacks presenter. From model
 * to view, executeBindings reads each field, registers it as observed slot 0 to 3 and writes its
 * value into the matching input. A later field change comes back through onFieldChange, which sets
 * that field's dirty bit and schedules another pass. From view to model, each input gets a text
 * watcher whose InverseBindingListener copies the typed text into the field. Clicks enter
 * _internalCallbackOnClick with the source id given to each OnClickListener, and the presenter is
 * read at click time.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.recharging.RechargingCallbacks;
import cz.valsaro.selfcare.app.recharging.RechargingFormState;
import cz.valsaro.selfcare.widget.StatusLayout;

public final class RechargeBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // These views are looked up by id rather than by binding tag: slot 9 is the content
        // scroll, 10 the currency text and 11 the status layout. They carry no expressions and
        // keep their tags.
        viewIds.put(R.id.lay_content, 9);
        viewIds.put(R.id.czk_text, 10);
        viewIds.put(R.id.lay_status, 11);
    }

    private final AppCompatButton submitButton;
    public final AppCompatTextView amountDownView;
    public final AppCompatTextView amountUpView;
    public final EditText amountInput;
    public final EditText codeInput;
    public final EditText nameInput;
    public final AppCompatEditText cardInput;
    public final ImageView infoIcon;
    public final NestedScrollView contentScroll;
    public final StatusLayout statusLayout;
    public final TextView czkText;
    public final ViewFlipper contentFlipper;
    private RechargingCallbacks presenter;
    private RechargingFormState viewModel;
    /**
     * Fires when the text of amountInput changes. The text is stored only when both viewModel and
     * its amount field exist; otherwise the typed value lives only in the view.
     */
    private InverseBindingListener amountinputmandetoryJavaLangStringSetAttrAndroidText = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the typed text back to viewModel.amount
            String amountInputMandetoryInputStringValue = TextViewBindingAdapter.getTextString(amountInput);
            RechargingFormState viewModel = RechargeBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.String> viewModelAmount = null;
            boolean viewModelAmountJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAmount = viewModel.amount;

                viewModelAmountJavaLangObjectNull = (viewModelAmount) != (null);
                if (viewModelAmountJavaLangObjectNull) {

                    viewModelAmount.set(((java.lang.String) (amountInputMandetoryInputStringValue)));
                }
            }
        }
    };
    /**
     * Fires for codeInput. Setting the field makes it notify, which comes back through
     * onFieldChange slot 0 and a rebind that writes the same text into codeInput again.
     */
    private InverseBindingListener codeinputmandetoryJavaLangStringSetAttrAndroidText = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the typed text back to viewModel.email
            String codeInputMandetoryInputStringValue = TextViewBindingAdapter.getTextString(codeInput);
            android.databinding.ObservableField<java.lang.String> viewModelEmail = null;
            boolean viewModelJavaLangObjectNull = false;
            RechargingFormState viewModel = RechargeBinding.this.viewModel;
            boolean viewModelEmailJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelEmail = viewModel.email;

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {

                    viewModelEmail.set(((java.lang.String) (codeInputMandetoryInputStringValue)));
                }
            }
        }
    };
    /**
     * Fires for nameInput. With a null viewModel or a null receiverMsisdn field, the edit stays in
     * the view only.
     */
    private InverseBindingListener nameinputmandetoryJavaLangStringSetAttrAndroidText = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the typed text back to viewModel.receiverMsisdn
            String nameInputMandetoryInputStringValue = TextViewBindingAdapter.getTextString(nameInput);
            boolean viewModelJavaLangObjectNull = false;
            RechargingFormState viewModel = RechargeBinding.this.viewModel;
            boolean viewModelReceiverMsisdnJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.String> viewModelReceiverMsisdn = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelReceiverMsisdn = viewModel.receiverMsisdn;

                viewModelReceiverMsisdnJavaLangObjectNull = (viewModelReceiverMsisdn) != (null);
                if (viewModelReceiverMsisdnJavaLangObjectNull) {

                    viewModelReceiverMsisdn.set(((java.lang.String) (nameInputMandetoryInputStringValue)));
                }
            }
        }
    };
    /**
     * Fires for cardInput. cardInput is an AppCompatEditText and so still a TextView, so the same
     * getTextString read applies.
     */
    private InverseBindingListener cardinputmandetoryJavaLangStringSetAttrAndroidText = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the typed text back to viewModel.prepaidMsisdn
            String cardInputMandetoryInputStringValue = TextViewBindingAdapter.getTextString(cardInput);
            RechargingFormState viewModel = RechargeBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.String> viewModelPrepaidMsisdn = null;
            boolean viewModelPrepaidMsisdnJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPrepaidMsisdn = viewModel.prepaidMsisdn;

                viewModelPrepaidMsisdnJavaLangObjectNull = (viewModelPrepaidMsisdn) != (null);
                if (viewModelPrepaidMsisdnJavaLangObjectNull) {

                    viewModelPrepaidMsisdn.set(((java.lang.String) (cardInputMandetoryInputStringValue)));
                }
            }
        }
    };
    private final android.view.View.OnClickListener amountUpClickListener;
    private final android.view.View.OnClickListener submitClickListener;
    private final android.view.View.OnClickListener infoClickListener;
    private final android.view.View.OnClickListener amountDownClickListener;


    public RechargeBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 passed to super reserves four observed-field slots, which match the
        // updateRegistration indices 0 to 3 and the cases in onFieldChange.
        super(bindingComponent, root, 4);
        // Slots 0 to 8 come from binding tags and have their tags cleared, while slots 9 to 11
        // come from the static id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includedLayouts, viewIds);
        this.amountDownView = (AppCompatTextView) bindings[3];
        this.amountDownView.setTag(null);
        this.amountUpView = (AppCompatTextView) bindings[4];
        this.amountUpView.setTag(null);
        this.amountInput = (EditText) bindings[5];
        this.amountInput.setTag(null);
        this.codeInput = (EditText) bindings[7];
        this.codeInput.setTag(null);
        this.contentFlipper = (ViewFlipper) bindings[0];
        this.contentFlipper.setTag(null);
        this.contentScroll = (NestedScrollView) bindings[9];
        this.cardInput = (AppCompatEditText) bindings[1];
        this.cardInput.setTag(null);
        this.czkText = (TextView) bindings[10];
        this.infoIcon = (ImageView) bindings[2];
        this.infoIcon.setTag(null);
        this.nameInput = (EditText) bindings[6];
        this.nameInput.setTag(null);
        this.statusLayout = (StatusLayout) bindings[11];
        this.submitButton = (AppCompatButton) bindings[8];
        this.submitButton.setTag(null);
        setRootTag(root);
        // listeners
        infoClickListener = new OnClickListener(this, 1);
        submitClickListener = new OnClickListener(this, 4);
        amountDownClickListener = new OnClickListener(this, 2);
        amountUpClickListener = new OnClickListener(this, 3);
        // invalidateAll runs last, so the all-ones initial word becomes 0x40, and the first pass
        // attaches listeners and watchers and reads every field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 sets the presenter and id 18 sets the view model, and any other id returns false.
        if (1 == variableId) {
            setPresenter((cz.valsaro.selfcare.app.recharging.RechargingCallbacks) variable);
        }
        else if (18 == variableId) {
            setViewModel((cz.valsaro.selfcare.app.recharging.RechargingFormState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(cz.valsaro.selfcare.app.recharging.RechargingCallbacks Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x10 appears in no mask in executeBindings, so a new presenter triggers a rebind
            // that updates nothing. The presenter is picked up at the next click.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModel(cz.valsaro.selfcare.app.recharging.RechargingFormState ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of all four field masks, so a new view model re-reads, re-registers
            // and redisplays every field.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange( final int index, final Object OBJ , final int fieldId ) {
        // The index is the slot passed to updateRegistration: 0 email, 1 amount, 2 prepaidMsisdn,
        // 3 receiverMsisdn. Returning true tells the base class that a rebind is needed.
        switch (index) {
        case 0 :
            return onCodeChanged(fieldId);
        case 1 :
            return onNameChanged(fieldId);
        case 2 :
            return onCardChanged(fieldId);
        case 3 :
            return onAmountChanged(fieldId);
        }
        return false;
    }
    private boolean onCodeChanged(int fieldId) {
        // A fieldId of 0 is the id that an ObservableField reports when its value is set. Other
        // ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x01L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameChanged(int fieldId) {
        // Slot 1 is the registration of viewModel.amount, so this sets 0x02, the bit that re-reads
        // amount and rewrites amountInput.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x02L;
            }
            return true;
        }
        return false;
    }
    private boolean onCardChanged(int fieldId) {
        // Slot 2 is viewModel.prepaidMsisdn, and its bit 0x04 leads to cardInput.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x04L;
            }
            return true;
        }
        return false;
    }
    private boolean onAmountChanged(int fieldId) {
        // Slot 3 is viewModel.receiverMsisdn, and its bit 0x08 leads to nameInput.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x08L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmailJavaLangObjectGet = null;
        java.lang.String viewModelReceiverMsisdnJavaLangObjectGet = null;
        cz.valsaro.selfcare.app.recharging.RechargingFormState viewModel = this.viewModel;
        java.lang.String viewModelPrepaidMsisdnJavaLangObjectGet = null;
        java.lang.String viewModelAmountJavaLangObjectGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelAmount = null;
        android.databinding.ObservableField<java.lang.String> viewModelPrepaidMsisdn = null;
        android.databinding.ObservableField<java.lang.String> viewModelEmail = null;
        android.databinding.ObservableField<java.lang.String> viewModelReceiverMsisdn = null;

        // 0x6f joins the invalidate bit 0x40, the view-model bit 0x20 and the four field bits. The
        // presenter bit 0x10 is left out because nothing drawn depends on it.
        if ((dirtyFlags & 0x6fL) != 0) {


                // Mask 0x61 means invalidate, a new view model or the email field. Example: after
                // only the email field changes the word is 0x01. 0x01 & 0x61 passes, while 0x62,
                // 0x64 and 0x68 give 0, so the other inputs keep their text.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelEmail = viewModel.email;
                        }
                        // Registering even a null field moves slot 0 off any field of a previous
                        // view model, so old fields stop triggering rebinds.
                        updateRegistration(0, viewModelEmail);


                        if (viewModelEmail != null) {
                            // read viewModel.email.get()
                            viewModelEmailJavaLangObjectGet = viewModelEmail.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.amount
                            viewModelAmount = viewModel.amount;
                        }
                        updateRegistration(1, viewModelAmount);


                        if (viewModelAmount != null) {
                            // read viewModel.amount.get()
                            viewModelAmountJavaLangObjectGet = viewModelAmount.get();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.prepaidMsisdn
                            viewModelPrepaidMsisdn = viewModel.prepaidMsisdn;
                        }
                        updateRegistration(2, viewModelPrepaidMsisdn);


                        if (viewModelPrepaidMsisdn != null) {
                            // read viewModel.prepaidMsisdn.get()
                            viewModelPrepaidMsisdnJavaLangObjectGet = viewModelPrepaidMsisdn.get();
                        }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.receiverMsisdn
                            viewModelReceiverMsisdn = viewModel.receiverMsisdn;
                        }
                        updateRegistration(3, viewModelReceiverMsisdn);


                        if (viewModelReceiverMsisdn != null) {
                            // read viewModel.receiverMsisdn.get()
                            viewModelReceiverMsisdnJavaLangObjectGet = viewModelReceiverMsisdn.get();
                        }
                }
        }
        // The listeners and watchers are fixed objects, so they are attached only on the
        // invalidate bit, once after construction or invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

            this.amountDownView.setOnClickListener(amountDownClickListener);
            this.amountUpView.setOnClickListener(amountUpClickListener);
            this.infoIcon.setOnClickListener(infoClickListener);
            // The first three watcher callbacks are null. Only the InverseBindingListener in the
            // last position is used, to report text edits.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountinputmandetoryJavaLangStringSetAttrAndroidText);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeinputmandetoryJavaLangStringSetAttrAndroidText);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameinputmandetoryJavaLangStringSetAttrAndroidText);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cardInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cardinputmandetoryJavaLangStringSetAttrAndroidText);
            this.submitButton.setOnClickListener(submitClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // A null view model or field leaves the value null, which clears the input.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountInput, viewModelAmountJavaLangObjectGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.codeInput, viewModelEmailJavaLangObjectGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, viewModelReceiverMsisdnJavaLangObjectGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cardInput, viewModelPrepaidMsisdnJavaLangObjectGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        cz.valsaro.selfcare.app.recharging.RechargingCallbacks presenter = this.presenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // A null presenter makes every source do nothing.
        switch(sourceId) {
            case 1: {
                // the info icon triggers no presenter call
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    return;
                }
                break;
            }
            // Source 2 is the amount-down view.
            case 2: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onCancel();
                }
                break;
            }
            // Source 4 is the submit button, and it is the only source that calls onConfirm.
            case 4: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onConfirm();
                }
                break;
            }
            // Source 3, the amount-up view, calls onCancel just as source 2 does.
            case 3: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onCancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.email
        flag 1 (0x2L): viewModel.amount
        flag 2 (0x4L): viewModel.prepaidMsisdn
        flag 3 (0x8L): viewModel.receiverMsisdn
        flag 4 (0x10L): presenter
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
