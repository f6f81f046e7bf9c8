/*
 * Binds a payment item to a scrolling form with two price texts, an amount row, two edit fields
 * and a submit button, and passes submit clicks on to a handler. setItem and setCallback store
 * their values and set dirty bits. executeBindings copies the item's amounts, formatted amount and
 * email into the views, and hides the amount row when nothing is payable. Text typed into the two
 * fields flows back into the item through inverse listeners. The text watchers and the click
 * listener are attached only on the invalidate-all pass, and clicks read the handler at click
 * time.
 */
package cz.valsaro.selfcare.databinding;

import android.view.View;

public final class FragmentPaymentBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only titleText is found by view id, at binding index 7; the other seven views are found
        // through tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.valsaro.selfcare.R.id.czk_text, 7);
    }
    // views
    private final android.support.v7.widget.AppCompatTextView negativeAmountText;
    private final android.support.v7.widget.AppCompatTextView payableAmountText;
    public final android.widget.EditText firstField;
    private final android.support.v7.widget.LinearLayoutCompat amountRow;
    public final android.widget.EditText secondField;
    private final android.support.v7.widget.AppCompatButton submitButton;
    private final android.widget.ScrollView scrollView;
    public final android.widget.TextView titleText;
    // variables
    private cz.valsaro.selfcare.app.payment.PaymentHandler mClickHandler;
    private cz.valsaro.selfcare.app.payment.PaymentItem mItem;
    // listeners
    private final android.view.View.OnClickListener mSubmitCallback;
    /**
     * On every change, writes the field's current text back to item.formattedAmount; with no item
     * the edit is dropped. It only assigns the field, so no dirty bit is set and no rebind
     * follows.
     */
    private android.databinding.InverseBindingListener firstFieldandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(firstField);
            cz.valsaro.selfcare.app.payment.PaymentItem item = mItem;
            if (item != null) {
                item.formattedAmount = text;
            }
        }
    };
    /**
     * Does the same write-back for the second field, into item.email.
     */
    private android.databinding.InverseBindingListener secondFieldandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(secondField);
            cz.valsaro.selfcare.app.payment.PaymentItem item = mItem;
            if (item != null) {
                item.email = text;
            }
        }
    };

    public FragmentPaymentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Eight slots: index 0 is the ScrollView root, 1 to 6 are tagged views, and 7 is
        // titleText.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.negativeAmountText = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.negativeAmountText.setTag(null);
        this.payableAmountText = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.payableAmountText.setTag(null);
        this.firstField = (android.widget.EditText) bindings[4];
        this.firstField.setTag(null);
        this.amountRow = (android.support.v7.widget.LinearLayoutCompat) bindings[1];
        this.amountRow.setTag(null);
        this.secondField = (android.widget.EditText) bindings[5];
        this.secondField.setTag(null);
        this.submitButton = (android.support.v7.widget.AppCompatButton) bindings[6];
        this.submitButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // titleText is reached through the id table, so unlike the tagged views its tag is left
        // untouched.
        this.titleText = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // listeners
        mSubmitCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone satisfies both masks in executeBindings, so the first pass sets the texts
            // and also attaches the watchers and the click listener.
            mDirtyFlags = 0x4L;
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
        // Id 1 is the callback and 18 the item, matching their notifyPropertyChanged ids. Any
        // other id returns false.
        if (1 == variableId) {
            setCallback((cz.valsaro.selfcare.app.payment.PaymentHandler) variable);
        }
        else if (18 == variableId) {
            setItem((cz.valsaro.selfcare.app.payment.PaymentItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallback(cz.valsaro.selfcare.app.payment.PaymentHandler Callback) {
        this.mClickHandler = Callback;
        synchronized(this) {
            // Bit 0x1 is tested by no mask in executeBindings. A new handler still takes effect
            // because clicks read mClickHandler directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setItem(cz.valsaro.selfcare.app.payment.PaymentItem item) {
        this.mItem = item;
        synchronized(this) {
            // The lock pairs with the read-and-clear in executeBindings, so a bit set during a
            // pass is kept for the next one.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared in one locked step.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.valsaro.selfcare.app.payment.PaymentItem item = mItem;
        java.math.BigDecimal paymentItemNegativeAmount = null;
        java.math.BigDecimal itemPayableAmount = null;
        java.lang.CharSequence paymentItemFormattedAmount = null;
        // 0 is View.VISIBLE, so the row shows unless the check below hides it, including when item
        // is null.
        int paymentItemRepeaterVisibility = 0;
        java.lang.CharSequence paymentItemEmail = null;

        // 0x6 means item (0x2) or invalidate all (0x4). A callback-only change (0x1) skips this
        // whole block.
        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                paymentItemNegativeAmount = item.negativeAmount;
                paymentItemFormattedAmount = item.formattedAmount;
                itemPayableAmount = item.payableAmount;
                // nothing to pay: hide the amount row
                if (item.payableAmount.compareTo(java.math.BigDecimal.ZERO) == 0) {
                    // compareTo ignores scale: a payableAmount of 0.00 compares equal to ZERO and
                    // hides the row, where equals would not.
                    paymentItemRepeaterVisibility = View.GONE;
                }
                paymentItemEmail = item.email;
            }
        }
        // When item is null every value stays null, so both fields and both price texts are set
        // from null and the row stays visible.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstField, paymentItemFormattedAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondField, paymentItemEmail);
            this.amountRow.setVisibility(paymentItemRepeaterVisibility);
            cz.valsaro.selfcare.app.binding.BindingAdapters.setPrice(this.payableAmountText, itemPayableAmount);
            cz.valsaro.selfcare.app.binding.BindingAdapters.setPrice(this.negativeAmountText, paymentItemNegativeAmount);
        }
        // Runs only on the invalidate-all pass. Later setItem calls (flags 0x2) reuse the same
        // watchers, which read mItem when they fire and so follow the current item.
        if ((dirtyFlags & 0x4L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstFieldandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, secondFieldandroidTextAttrChanged);
            this.submitButton.setOnClickListener(mSubmitCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Read at click time, so a handler set after binding works without a rebind; with no
        // handler set the click is ignored.
        cz.valsaro.selfcare.app.payment.PaymentHandler Callback = mClickHandler;
        if (Callback != null) {
            Callback.submit();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Callback
        flag 1 (0x2L): item
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
