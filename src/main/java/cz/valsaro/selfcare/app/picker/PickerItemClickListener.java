/*
 * Handles a tap on a picker row: it looks up the item at the holder's adapter position at the
 * moment of the click and passes it to the adapter's item listener. When the adapter has no
 * listener, the tap does nothing.
 */
package cz.valsaro.selfcare.app.picker;

import android.view.View;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.app.picker.PickerDialogFragment.ItemAdapter;
import cz.valsaro.selfcare.app.picker.PickerDialogFragment.ItemAdapter.ItemHolder;

final class PickerItemClickListener implements View.OnClickListener {

    private final ItemAdapter adapter;
    private final ItemHolder holder;

    PickerItemClickListener(ItemAdapter adapter, ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ItemAdapter adapter = this.adapter;
        ItemHolder holder = this.holder;

        if(adapter.itemListener != null) {
            NamedItem item = adapter.items.get(holder.getAdapterPosition());
            adapter.itemListener.onItemSelected(item);
        }
    }
}
