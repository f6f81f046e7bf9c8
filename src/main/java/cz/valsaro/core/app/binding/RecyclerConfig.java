/*
 * Observable holder for a RecyclerView's layout manager, adapter and item decoration. Each setter
 * stores its value and calls notifyChange, so data binding reruns the "configuration" adapter in
 * BindingAdapters, which reads these fields directly.
 */
package cz.valsaro.core.app.binding;

import android.databinding.BaseObservable;
import android.support.v7.widget.RecyclerView;

public final class RecyclerConfig extends BaseObservable {
    /**
     * Package-visible so BindingAdapters can read it without a getter.
     */
    RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter adapter;
    RecyclerView.ItemDecoration itemDecoration;

    public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.notifyChange();
    }

    public final void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.notifyChange();
    }

    public final void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        this.notifyChange();
    }
}
