/*
 * Shows a TariffEntry: its name goes to an auto-fitting text view, and its BigDecimal amount goes
 * to a second text view through the app's setPrice adapter. setPrice or setVariable stores the
 * entry, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings reads
 * both values from the same entry in one pass. It updates both views together whenever either bit
 * is set.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.selfcare.app.tariff.group.TariffEntry;
import cz.valsaro.selfcare.widget.AutoFitTextView;

public final class PriceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    private final AppCompatTextView currencyText;
    private final AutoFitTextView priceText;
    private final LinearLayoutCompat rootLayout;
    private TariffEntry price;


    public PriceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are three slots: 0 root layout, 1 price text, 2 currency text. Each of them has
        // its tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
        this.currencyText = (AppCompatTextView) bindings[2];
        this.currencyText.setTag(null);
        this.priceText = (AutoFitTextView) bindings[1];
        this.priceText.setTag(null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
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
        if (10 == variableId) {
            setPrice((cz.valsaro.selfcare.app.tariff.group.TariffEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPrice(cz.valsaro.selfcare.app.tariff.group.TariffEntry Price) {
        this.price = Price;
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
        java.math.BigDecimal priceAmount = null;
        cz.valsaro.selfcare.app.tariff.group.TariffEntry price = this.price;
        java.lang.String priceName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entry, both the name and the amount stay null and are still passed
                // on. Clearing the entry therefore blanks the name and hands setPrice a null
                // amount.
                if (price != null) {
                    // read price.amount
                    priceAmount = price.getAmount();
                    // read price.name
                    priceName = price.name;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The name goes to priceText and the amount goes to currencyText, and formatting the
            // amount is left to setPrice.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, priceName);
            cz.valsaro.selfcare.app.binding.BindingAdapters.setPrice(this.currencyText, priceAmount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): price
        flag 1 (0x2L): null
    flag mapping end*/
}
