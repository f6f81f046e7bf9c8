/*
 * Fills a recharging-history row from a RechargingTransaction: amount, date and
 * nickname-or-receiver text, an info line with its own string resource and visibility, and a
 * status icon. setTransaction and invalidateAll set dirty bits and request a rebind.
 * executeBindings reads all six values from the transaction in one pass and applies them together.
 * The transaction is not observed, so later changes inside it show only after setTransaction or
 * invalidateAll.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.valsaro.core.api.selfcare.data.RechargingTransaction;
import cz.valsaro.selfcare.app.binding.BindingAdapters;

public final class AdapterItemTransactionRechargingHistoryBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final AppCompatTextView amountText;
    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final AppCompatTextView nicknameText;
    @NonNull
    public final AppCompatTextView infoText;
    @NonNull
    private final LinearLayout rootLayout;
    private RechargingTransaction rechargingTransaction;
    private long dirtyFlags = -1L;

    public AdapterItemTransactionRechargingHistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six tagged views: 0 is the root layout, 1 the nickname, 2 the date, 3 the icon, 4 the
        // amount and 5 the info text. Each binding tag is cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.iconView = (ImageView) bindings[3];
        this.iconView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.amountText = (AppCompatTextView) bindings[4];
        this.amountText.setTag(null);
        this.dateText = (AppCompatTextView) bindings[2];
        this.dateText.setTag(null);
        this.nicknameText = (AppCompatTextView) bindings[1];
        this.nicknameText.setTag(null);
        this.infoText = (AppCompatTextView) bindings[5];
        this.infoText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit and 0x1 the new-transaction bit. Every block in
            // executeBindings tests 0x3, so either one rebinds all six views.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 10 maps to the transaction; other ids are reported as not handled.
        if (10 == variableId) {
            setTransaction((RechargingTransaction) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setTransaction(@Nullable RechargingTransaction transaction) {
        this.rechargingTransaction = transaction;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        CharSequence rechargingAmount = null;
        CharSequence nicknameOrReceiver = null;
        CharSequence dateText = null;
        int infoTextRes = 0;
        // Used directly as a View visibility value, exactly as rechargingInfoVisible returns it.
        int infoVisibility = 0;
        int statusIconRes = 0;
        final RechargingTransaction transaction;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        transaction = this.rechargingTransaction;
        if ((0x3L & dirtyFlags) != 0) {
            // With a null transaction the texts stay null and the three ints stay 0. The texts are
            // then cleared, infoText gets visibility 0 (View.VISIBLE), and resource 0 is passed to
            // both the info text and the icon.
            if ((transaction) != null) {
                // read transaction.rechargingAmount
                rechargingAmount = transaction.getRechargingAmount();
                // read transaction.nicknameOrReceiver
                nicknameOrReceiver = transaction.getNicknameOrReceiver();
                // read transaction.rechargingDateText
                dateText = transaction.getRechargingDateText();
                // read transaction.rechargingInfo()
                infoTextRes = transaction.rechargingInfo();
                // read transaction.rechargingInfoVisible()
                infoVisibility = transaction.rechargingInfoVisible();
                // read transaction.getStatusIcon()
                statusIconRes = transaction.getStatusIcon();
            }
        }
        // Besides the info line and icon, this block turns rechargingAmount into a String; any
        // styling spans the CharSequence carried are dropped, and null stays null.
        if ((0x3L & dirtyFlags) != 0) {
            this.infoText.setVisibility(infoVisibility);
            // read String.valueOf(transaction.rechargingAmount)
            rechargingAmount = rechargingAmount != null ? String.valueOf(rechargingAmount) : null;
            BindingAdapters.setTextResource(this.infoText, infoTextRes);
            // statusIconRes is the drawable id from getStatusIcon; it is set again on every
            // rebind, even when unchanged.
            this.iconView.setImageResource(statusIconRes);
        }
        if ((0x3L & dirtyFlags) != 0) {
            // rechargingAmount
            TextViewBindingAdapter.setText(this.amountText, rechargingAmount);
            // dateText
            TextViewBindingAdapter.setText(this.dateText, dateText);
            // nicknameOrReceiver
            TextViewBindingAdapter.setText(this.nicknameText, nicknameOrReceiver);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
