/*
 * Switch listener for one row of MultiSelectWidgetAdapter that keeps the adapter's shared selected
 * set in step with the switches and caps it at maxSelected; a refused check is undone after the
 * callback and reported through onLimitReached.
 */
package cz.valsaro.selfcare.app.adapter;

import android.os.Handler;
import android.widget.CompoundButton;

import cz.valsaro.selfcare.app.widget.SettingsItem;

final class MultiSelectCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MultiSelectWidgetAdapter adapter;
    private final SettingsItem item;
    private final MultiSelectWidgetAdapter.MultiSwitchViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With maxSelected 3 and three items selected, checking a fourth gives 3 + 1 > 3 and is
        // refused; an item already in the set always passes.
        final MultiSelectWidgetAdapter adapter = this.adapter;
        final SettingsItem item = this.item;
        final MultiSelectWidgetAdapter.MultiSwitchViewHolder holder = this.holder;

        // Over the limit: uncheck the switch again once this callback is done.
        if (!adapter.selected.contains(item)
                && isChecked && adapter.selected.size() + 1 > adapter.maxSelected) {
            // The reset fires this listener again with false, and removing an item that was never
            // added changes nothing.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MultiSelectWidgetAdapter.resetSwitch(holder);
                }
            });

            if (adapter.listener != null) {
                adapter.listener.onLimitReached();
            }

            return;
        }

        if (isChecked) {
            adapter.selected.add(item);
        } else {
            adapter.selected.remove(item);
        }
    }

    MultiSelectCheckListener(MultiSelectWidgetAdapter adapter, SettingsItem item,
            MultiSelectWidgetAdapter.MultiSwitchViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
}
