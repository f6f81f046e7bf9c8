/*
 * Delivers a chosen item by posting it on the target fragment's event bus and then dismisses the
 * dialog. The target must be a RechargingOrderCreateFragment, as newInstance sets it; otherwise
 * the cast fails.
 */
package cz.valsaro.selfcare.app.picker;

import cz.valsaro.core.core.NamedItem;
import cz.valsaro.selfcare.app.recharging.RechargingOrderCreateFragment;

final class PickerItemSelectListener implements PickerDialogFragment.ItemSelectListener {

    private final PickerDialogFragment owner;

    PickerItemSelectListener(PickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(NamedItem item) {
        PickerDialogFragment owner = this.owner;
        ((RechargingOrderCreateFragment) owner.getTargetFragment()).eventBus.post(item);
        // Dismissal follows the post, so the item has already been handed to the target fragment's
        // bus.
        owner.dismiss();
    }
}
