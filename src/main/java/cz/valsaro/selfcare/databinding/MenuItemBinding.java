/*
 * Binds a menu row: a text view shows the MenuItem label, and a click on it forwards the item to a
 * TariffListener. setMenuItem and setMenuListener store their variable, set bit 0x1 or 0x2 and
 * request a rebind. executeBindings refreshes the label on 0x1 or 0x4 and attaches the click
 * listener only on 0x4, the invalidate-all bit. Clicks return through the generated
 * OnClickListener into _internalCallbackOnClick, which reads both fields at click time rather than
 * at the last binding pass.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.selfcare.app.tariff.TariffListener;

public final class MenuItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    private final AppCompatTextView labelText;
    private MenuItem menuItem;
    private final android.view.View.OnClickListener labelClickListener;
    private TariffListener menuListener;


    public MenuItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewIds);
        this.labelText = (AppCompatTextView) bindings[0];
        this.labelText.setTag(null);
        setRootTag(root);
        // listeners
        labelClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 10 sets the item and id 1 sets the listener, and any other id returns false.
        if (10 == variableId) {
            setMenuItem((cz.valsaro.core.api.selfcare.data.MenuItem) variable);
        }
        else if (1 == variableId) {
            setMenuListener((cz.valsaro.selfcare.app.tariff.TariffListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenuItem(cz.valsaro.core.api.selfcare.data.MenuItem MenuItem) {
        this.menuItem = MenuItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in neither executeBindings mask, so changing only the listener rewrites no view,
     * because the listener is read when a click happens. Example: word 0x2 gives 0x2 & 0x5 = 0 and
     * 0x2 & 0x4 = 0.
     */
    public void setMenuListener(cz.valsaro.selfcare.app.tariff.TariffListener MenuListener) {
        this.menuListener = MenuListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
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
        cz.valsaro.core.api.selfcare.data.MenuItem menuItem = this.menuItem;
        java.lang.String menuItemLabelJavaLangStringNullMenuItemJavaLangObjectNull = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the label null, so the text view is set to null.
                if (menuItem != null) {
                    // read menuItem.label
                    menuItemLabelJavaLangStringNullMenuItemJavaLangObjectNull = menuItem.getLabel();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, menuItemLabelJavaLangStringNullMenuItemJavaLangObjectNull);
        }
        // The listener object never changes, so it is attached once after construction or
        // invalidateAll rather than on each item change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.labelText.setOnClickListener(labelClickListener);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        cz.valsaro.core.api.selfcare.data.MenuItem menuItem = this.menuItem;
        cz.valsaro.selfcare.app.tariff.TariffListener menuListener = this.menuListener;
        // menuListener != null
        boolean menuListenerJavaLangObjectNull = false;



        // menuListener.onMenuItemSelected(menuItem)
        menuListenerJavaLangObjectNull = (menuListener) != (null);
        // Without a listener the click is dropped. With one, the item is passed even when it is
        // null.
        if (menuListenerJavaLangObjectNull) {




            menuListener.onMenuItemSelected(menuItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuItem
        flag 1 (0x2L): menuListener
        flag 2 (0x4L): null
    flag mapping end*/
}
