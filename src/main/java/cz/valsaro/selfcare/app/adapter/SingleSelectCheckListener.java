/*
 * Switch listener for one row of SingleSelectWidgetAdapter that keeps at most one item selected by
 * writing the adapter's public selected field. Checking another item while one is selected is
 * refused: the switch is turned off after the callback and onSelectionConflict is reported.
 */
package cz.valsaro.selfcare.app.adapter;

import android.os.Handler;
import android.widget.CompoundButton;

import cz.valsaro.selfcare.app.widget.SettingsItem;

final class SingleSelectCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SingleSelectWidgetAdapter adapter;
    private final SettingsItem item;
    private final SingleSelectWidgetAdapter.SingleSwitchViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final SingleSelectWidgetAdapter adapter = this.adapter;
        final SettingsItem item = this.item;
        final SingleSelectWidgetAdapter.SingleSwitchViewHolder holder = this.holder;
        // Another item is already selected: uncheck this switch again.
        if (adapter.selected != item
                && isChecked && adapter.selected != null) {
            // The posted reset calls back with false; as selected is not this item, the else-if
            // below leaves the selection alone.
            new Handler().post(() -> SingleSelectWidgetAdapter.resetSwitch(holder));

            if (adapter.listener != null) {
                adapter.listener.onSelectionConflict();
            }

            return;
        }

        // Items are compared by reference, not by equals.
        if (isChecked) {
            adapter.selected = item;
        } else if (adapter.selected == item) {
            adapter.selected = null;
        }
    }

    SingleSelectCheckListener(
            SingleSelectWidgetAdapter adapter,
            SettingsItem item,
            SingleSelectWidgetAdapter.SingleSwitchViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
}
