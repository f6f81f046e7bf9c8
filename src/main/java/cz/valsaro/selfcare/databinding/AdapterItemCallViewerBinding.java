/*
 * Binds an EventItem to a row layout. Six text views take plain text or prices from the item,
 * three pairs of views take their visibility from the item's ObservableInts, and a click on the
 * row flips the item's collapsed flag. Setters and observers only set bits in dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and updates
 * just the views whose bits were set. Bit 0x1 is the item; 0x2, 0x4 and 0x8 are the amount, charge
 * and extra visibilities; 0x10, set by invalidateAll, forces everything including the click
 * listener.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import cz.valsaro.core.core.EventItem;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.binding.BindingAdapters;

import java.math.BigDecimal;

public final class AdapterItemCallViewerBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image view is found by id rather than by a binding tag, so mapBindings puts it in
        // slot 11; that is why arrowIcon is the one view whose tag is not cleared.
        sViewsWithIds.put(R.id.imageView, 11);
    }

    @NonNull
    public final AppCompatTextView dateView;
    @Nullable
    public final AppCompatTextView titleView;
    @Nullable
    public final AppCompatTextView detailText;
    @Nullable
    public final AppCompatTextView otherPartyText;
    @Nullable
    public final AppCompatTextView extraText;
    @Nullable
    public final ImageView arrowIcon;
    private final ConstraintLayout clickableLayout;
    private final LinearLayoutCompat detailLayout;
    @NonNull
    public final AppCompatTextView amountLabel;
    @NonNull
    public final AppCompatTextView chargeLabel;
    @NonNull
    public final AppCompatTextView chargeText;
    @NonNull
    public final AppCompatTextView amountText;
    /**
     * Created with id 1, which comes back as sourceId in _internalCallbackOnClick. It is attached
     * to clickableLayout only when bit 0x10 is set.
     */
    private final View.OnClickListener clickListener;
    private EventItem item;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x10 before any binding
     * runs.
     */
    private long dirtyFlags = -1L;

    public AdapterItemCallViewerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of observable slots: slot 0 for the item and slots 1 to 3 for the
        // visibility ints, matching the cases in onFieldChange.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.dateView = (AppCompatTextView) bindings[4];
        this.dateView.setTag(null);
        this.titleView = (AppCompatTextView) bindings[3];
        this.titleView.setTag(null);
        this.detailText = (AppCompatTextView) bindings[8];
        this.detailText.setTag(null);
        this.amountText = (AppCompatTextView) bindings[9];
        this.amountText.setTag(null);
        this.chargeText = (AppCompatTextView) bindings[10];
        this.chargeText.setTag(null);
        this.otherPartyText = (AppCompatTextView) bindings[2];
        this.otherPartyText.setTag(null);
        this.extraText = (AppCompatTextView) bindings[5];
        this.extraText.setTag(null);
        this.amountLabel = (AppCompatTextView) bindings[6];
        this.amountLabel.setTag(null);
        this.chargeLabel = (AppCompatTextView) bindings[7];
        this.chargeLabel.setTag(null);
        this.arrowIcon = (ImageView) bindings[11];
        this.detailLayout = (LinearLayoutCompat) bindings[0];
        this.detailLayout.setTag(null);
        this.clickableLayout = (ConstraintLayout) bindings[1];
        this.clickableLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x10L;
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
        // 10 is the only variable id this layout accepts; any other id returns false and changes
        // nothing.
        if (10 == variableId) {
            setItem((EventItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setItem(@Nullable EventItem item) {
        // Registering in slot 0 moves observation to the new item, so its property changes reach
        // onItemChanged.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged(fieldId);
            case 1:
                return onAmountVisibilityChanged(fieldId);
            case 2:
                return onChargeVisibilityChanged(fieldId);
            case 3:
                return onExtraVisibilityChanged(fieldId);
        }
        return false;
    }

    private boolean onItemChanged(int fieldId) {
        // Only field id 0 marks the item dirty; a change reported with any other id returns false
        // and causes no rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onAmountVisibilityChanged(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChargeVisibilityChanged(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onExtraVisibilityChanged(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        int amountVisibility = 0;
        int chargeVisibility = 0;
        int extraVisibility = 0;
        CharSequence dateText = null;
        CharSequence title = null;
        CharSequence otherParty = null;
        BigDecimal amount = null;
        CharSequence detailText = null;
        BigDecimal chargeAmount = null;
        final EventItem item;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        item = this.item;

        // 0x1f covers all five bits. Each mask below is the item bit plus the forcing bit 0x10
        // plus, for a visibility, that visibility's own bit.
        if ((0x1fL & dirtyFlags) != 0) {

            if (((0x11L & dirtyFlags) != 0)) {
                if (item != null) {
                    dateText = item.dateText;
                    title = item.title;
                    otherParty = item.otherParty;
                    amount = item.amount;
                    detailText = item.detailText;
                    chargeAmount = item.chargeAmount;
                }
            }
            // Example: when only the amount ObservableInt changes, dirtyFlags is 0x2, so 0x13
            // matches but 0x11, 0x15 and 0x19 do not. Only the amount label and text then change
            // visibility, and no text is rewritten.
            if (((0x13L & dirtyFlags) != 0)) {
                final ObservableInt ai = item != null ? item.amountVisibility : null; // amountVisibility
                // Re-registering on every read keeps slot 1 pointed at the current item's int.
                // With a null item or a null int the visibility falls back to 0, which is
                // View.VISIBLE.
                updateRegistration(1, ai);
                amountVisibility = ai != null ? ai.get() : 0;
            }
            if (((0x15L & dirtyFlags) != 0)) {
                final ObservableInt ci = item != null ? item.chargeVisibility : null; // chargeVisibility
                updateRegistration(2, ci);
                chargeVisibility = ci != null ? ci.get() : 0;
            }
            if (((0x19L & dirtyFlags) != 0)) {
                final ObservableInt ei = item != null ? item.extraVisibility : null; // extraVisibility
                updateRegistration(3, ei);
                extraVisibility = ei != null ? ei.get() : 0;
            }
        }

        // Both detailText and extraText follow extraVisibility.
        if ((0x19L & dirtyFlags) != 0) {
            this.detailText.setVisibility(extraVisibility);
            this.extraText.setVisibility(extraVisibility);
        }
        if ((0x13L & dirtyFlags) != 0) {
            this.amountLabel.setVisibility(amountVisibility);
            this.amountText.setVisibility(amountVisibility);
        }
        if ((0x15L & dirtyFlags) != 0) {
            this.chargeLabel.setVisibility(chargeVisibility);
            this.chargeText.setVisibility(chargeVisibility);
        }

        // With a null item these values stay null, so every text view is cleared and null is
        // passed to setPrice for both amounts.
        if ((0x11L & dirtyFlags) != 0) {
            // dateText
            TextViewBindingAdapter.setText(this.dateView, dateText);
            // title
            TextViewBindingAdapter.setText(this.titleView, title);
            // detail
            TextViewBindingAdapter.setText(this.detailText, detailText);
            // amount
            BindingAdapters.setPrice(this.amountText, amount);
            // charge
            BindingAdapters.setPrice(this.chargeText, chargeAmount);
            // otherParty
            TextViewBindingAdapter.setText(this.otherPartyText, otherParty);
        }

        // Only invalidateAll sets 0x10, so the listener is attached on the first binding and after
        // later full invalidations, not on each item change.
        if ((0x10L & dirtyFlags) != 0) {
            this.clickableLayout.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        final EventItem item = this.item;

        final boolean itemNotNull = item != null;
        // With no item bound the click does nothing. This binding does not observe collapsed, so
        // the toggle shows only through whatever else observes it.
        if (itemNotNull) {
            // set collapsed
            final boolean oldValue = item.collapsed.get();
            item.collapsed.set(!oldValue);
        }
    }
}
