/*
 * Data binding adapters that put a NamedItem's localized name into a TextView and apply a
 * RecyclerConfig to a RecyclerView. A null item or config leaves the view unchanged.
 */
package cz.valsaro.core.app.binding;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cz.valsaro.core.core.NamedItem;

public final class BindingAdapters {
    @BindingAdapter("android:text")
    public static void bindText(TextView view, NamedItem item) {
        if (item != null) {
            view.setText(item.getName(view.getContext()));
        }
    }

    @BindingAdapter("configuration")
    public static void bindRecyclerConfig(RecyclerView view, RecyclerConfig config) {
        if (config != null) {
            // The identity check skips the call when the view already holds that instance; a null
            // layout manager or adapter in the config is never applied.
            if(config.layoutManager != null && view.getLayoutManager() != config.layoutManager) {
                view.setLayoutManager(config.layoutManager);
            }

            // Each bind removes the decoration and then adds it again, so it is held once.
            if (config.itemDecoration != null) {
                view.removeItemDecoration(config.itemDecoration);
                view.addItemDecoration(config.itemDecoration);
            }

            if (config.adapter != null && view.getAdapter() != config.adapter) {
                view.setAdapter(config.adapter);
            }
        }
    }
}
