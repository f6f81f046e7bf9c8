package cz.valsaro.core.app.binding;

import android.databinding.BaseObservable;
import android.support.v7.widget.RecyclerView;

/**
 * Holds the values read by the "configuration" binding adapter. Every setter calls notifyChange,
 * so the bound view reapplies the whole config.
 */
public final class RecyclerConfig extends BaseObservable {
    RecyclerView.i layoutManager;
    public RecyclerView.a adapter;
    RecyclerView.h itemDecoration;

    public final void setLayoutManager(RecyclerView.i layoutManager) {
        this.layoutManager = layoutManager;
        this.notifyChange();
    }

    public final void setAdapter(RecyclerView.a adapter) {
        this.adapter = adapter;
        this.notifyChange();
    }

    public final void setItemDecoration(RecyclerView.h itemDecoration) {
        this.itemDecoration = itemDecoration;
        this.notifyChange();
    }
}
