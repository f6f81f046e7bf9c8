/*
 * Shows a NamedItem in a single text view through the core module's bindText adapter. setBalance
 * or setVariable stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings copies
 * and zeroes the dirty word under the lock, then passes the item, possibly null, to bindText.
 * invalidateAll sets bit 0x2, which forces the same update without a new item.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.core.app.binding.BindingAdapters;
import cz.valsaro.core.core.NamedItem;

public final class BalanceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    private final android.support.v7.widget.AppCompatTextView balanceText;
    private NamedItem balance;

    /**
     * The view at binding slot 0 is both the layout root and the only bound view.
     */
    public BalanceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewIds);
        this.balanceText = (AppCompatTextView) bindings[0];
        this.balanceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending until executeBindings clears the word, including the
            // 0x2 set in the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (10 == variableId) {
            setBalance((cz.valsaro.core.core.NamedItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBalance(cz.valsaro.core.core.NamedItem Balance) {
        this.balance = Balance;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int index, final Object OBJ, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed inside the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass and its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.valsaro.core.core.NamedItem balance = this.balance;

        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.bindText(this.balanceText, balance);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): balance
        flag 1 (0x2L): null
    flag mapping end*/
}
