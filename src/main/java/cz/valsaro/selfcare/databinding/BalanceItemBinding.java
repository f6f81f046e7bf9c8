/*
 * Binds a row of two text views: the title shows a NamedItem through bindText, and the value shows
 * the string form of a SpinnerFilter. The two variables have separate dirty bits, 0x1 for balance
 * and 0x2 for status, plus 0x4 for invalidateAll. executeBindings therefore refreshes only the
 * view whose input changed. Each setter stores its value, sets its bit under the lock and requests
 * a rebind.
 */
package cz.valsaro.selfcare.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cz.valsaro.core.app.binding.BindingAdapters;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.callviewer.FilterAdapter;

public final class BalanceItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Views that have an id but no binding expression are mapped here to their slot in the
        // bindings array, and slot 3 holds the arrow icon.
        viewIds.put(R.id.arrow_down, 3);
    }

    public final ImageView arrowIcon;
    public final AppCompatTextView valueText;
    private final android.support.v7.widget.AppCompatTextView titleText;
    private final android.widget.RelativeLayout rootLayout;
    private FilterAdapter.SpinnerFilter status;
    private NamedItem balance;

    public BalanceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are four slots: 0 root layout, 1 value text, 2 title text, 3 arrow icon. Only the
        // three bound views have their tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIds);
        this.arrowIcon = (ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (AppCompatTextView) bindings[2];
        this.titleText.setTag(null);
        this.valueText = (AppCompatTextView) bindings[1];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 10 routes to setBalance and id 25 to setStatus, and each setter passes its own id to
        // notifyPropertyChanged.
        if (10 == variableId) {
            setBalance((cz.valsaro.core.core.NamedItem) variable);
        } else if (25 == variableId) {
            setStatus((cz.valsaro.selfcare.app.callviewer.FilterAdapter.SpinnerFilter) variable);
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

    public void setStatus(cz.valsaro.selfcare.app.callviewer.FilterAdapter.SpinnerFilter Status) {
        this.status = Status;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int index, final Object OBJ, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cz.valsaro.core.core.NamedItem balance = this.balance;
        cz.valsaro.selfcare.app.callviewer.FilterAdapter.SpinnerFilter status = this.status;
        java.lang.String statusToStringJavaLangObjectNullStatusJavaLangObjectNull = null;

        // Mask 0x6 means status or invalidate-all. A null status leaves the string null, which
        // then clears the value text.
        if ((dirtyFlags & 0x6L) != 0) {


            if (status != null) {
                // read status.toString()
                statusToStringJavaLangObjectNullStatusJavaLangObjectNull = status.toString();
            }
        }
        // Example: after setStatus alone the word is 0x2. 0x2 & 0x5 is 0, so the title is
        // untouched, while 0x2 & 0x6 is 0x2, so the value text is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.bindText(this.titleText, balance);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, statusToStringJavaLangObjectNullStatusJavaLangObjectNull);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): balance
        flag 1 (0x2L): status
        flag 2 (0x4L): null
    flag mapping end*/
}
