/*
 * Shows the display name of a NamedItem in a text view inside the row layout. setItem and
 * invalidateAll only set dirty bits and request a rebind. executeBindings then asks the item for
 * its name, using the root view's Context, and writes it to nameText. The item is not observed, so
 * a name change inside the same item shows only after setItem or invalidateAll.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.core.core.NamedItem;

public final class AdapterItemPickerItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayoutCompat rootLayout;
    @NonNull
    private final AppCompatTextView nameText;
    private NamedItem item;
    private long dirtyFlags = -1L;

    public AdapterItemPickerItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout has two tagged views: slot 0 is the row layout and slot 1 the name text. Both
        // binding tags are cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (AppCompatTextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 forces a full refresh and 0x1 marks a new item; both fall under the 0x3 mask in
            // executeBindings.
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
            setItem((NamedItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setItem(@Nullable NamedItem item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        String name = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final NamedItem item = this.item;
        final boolean itemNotNull = item != null;
        if ((0x3L & dirtyFlags) != 0) {
            if (itemNotNull) {
                // getName needs a Context, taken from the root view on each rebind. A null item
                // leaves name null, which clears the text.
                name = item.getName(getRoot().getContext());
            }
        }
        if ((0x3L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.nameText, name);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
