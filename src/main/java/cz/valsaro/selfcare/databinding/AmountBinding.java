/*
 * Binds one text view to the category index of a TariffGroup held in the amount variable.
 * setAmount or setVariable stores the group, sets dirty bit 0x1 and schedules a rebind.
 * executeBindings later copies and clears the bits and passes the index to the app's
 * setTextResource adapter. The setters, invalidateAll and executeBindings share the dirty word and
 * touch it only while synchronized on the binding.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.selfcare.app.tariff.group.TariffGroup;

public final class AmountBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    public final AppCompatTextView amountText;
    private TariffGroup amount;


    /**
     * The 0 passed to super means no observable fields are tracked, and mapBindings fills one
     * slot, the text view at index 0. invalidateAll runs last and replaces the all-ones initial
     * word with 0x2, so the first pass binds the view before any amount is set.
     */
    public AmountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewIds);
        this.amountText = (AppCompatTextView) bindings[0];
        this.amountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Unknown ids return false so the caller can tell that the variable does not belong to
        // this layout.
        if (10 == variableId) {
            setAmount((cz.valsaro.selfcare.app.tariff.group.TariffGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAmount(cz.valsaro.selfcare.app.tariff.group.TariffGroup Amount) {
        this.amount = Amount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange( final int index, final Object OBJ , final int fieldId ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int amountCategoryIndex = 0;
        cz.valsaro.selfcare.app.tariff.group.TariffGroup amount = this.amount;

        // Bit 0x1 comes from setAmount and bit 0x2 from invalidateAll, and either one rebinds.
        // With a null amount the index stays 0, and 0 is what reaches setTextResource.
        if ((dirtyFlags & 0x3L) != 0) {



                if (amount != null) {
                    // read amount.categoryIndex
                    amountCategoryIndex = amount.categoryIndex;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            cz.valsaro.selfcare.app.binding.BindingAdapters.setTextResource(this.amountText, amountCategoryIndex);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): amount
        flag 1 (0x2L): null
    flag mapping end*/
}
