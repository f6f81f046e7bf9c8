/*
 * Shows a string resource whose id comes from an IntHolder's value in a single text view.
 * setHolder and invalidateAll set a dirty bit and request a rebind; executeBindings clears the
 * bits and passes the resource id to BindingAdapters.setTextResource. The holder is not observed,
 * so a later change to its value shows only after setHolder or invalidateAll runs again.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.core.core.IntHolder;
import cz.valsaro.selfcare.app.binding.BindingAdapters;

public final class AdapterItemEmptyBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final AppCompatTextView textView;

    private IntHolder holder;

    private long dirtyFlags = -1L;

    public AdapterItemEmptyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots means nothing is ever registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (AppCompatTextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit and 0x1 marks a new holder; executeBindings treats both
            // the same through its 0x3 mask.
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
        if (10 == variableId) {
            setHolder((IntHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setHolder(@Nullable IntHolder Holder) {
        this.holder = Holder;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        int textResource = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final IntHolder Holder = this.holder;
        if ((0x3L & dirtyFlags) != 0) {
            if (Holder != null) {
                // A null holder leaves textResource at 0, and that 0 is still passed to
                // setTextResource.
                textResource = Holder.value;
            }
        }
        if ((0x3L & dirtyFlags) != 0) {

            BindingAdapters.setTextResource(this.textView, textResource);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
